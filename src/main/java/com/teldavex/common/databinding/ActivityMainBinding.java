/*
 * Typed view holder for the main screen's tab bar. Unlike the other screens it has no title bar,
 * and bind looks up only the three tab labels, so the fragment container gets no field here.
 * inflate builds the layout without a parent before bind.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout activity_main: the three tabs under the fragment container fl_container.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvHome;
    @NonNull
    public final TextView tvTool;
    @NonNull
    public final TextView tvMine;

    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHome,
                                @NonNull TextView tvTool, @NonNull TextView tvMine) {
        this.rootView = rootView;
        this.tvHome = tvHome;
        this.tvTool = tvTool;
        this.tvMine = tvMine;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Built without a parent, so the caller attaches getRoot().
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // The cast requires a LinearLayout root. A tab id missing from the layout would leave that
        // field null.
        return new ActivityMainBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_home),
                rootView.findViewById(R.id.tv_tool), rootView.findViewById(R.id.tv_mine));
    }
}
