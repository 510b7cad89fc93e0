/*
 * Wraps one included option row, exposing its title and description texts; the setting and mine
 * bindings create one per include, each on its own row root.
 */
package com.teldavex.common.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout view_option, one option row (title with icon, optional description).
 */
public final class ViewOptionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvDesc;

    private ViewOptionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvDesc) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvDesc = tvDesc;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewOptionBinding bind(@NonNull View rootView) {
        // Has no inflate, since the row only exists as an include; the caller passes the include's
        // root, which must be a LinearLayout holding tv_title and tv_desc.
        return new ViewOptionBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_title),
                rootView.findViewById(R.id.tv_desc));
    }
}
