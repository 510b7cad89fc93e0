/*
 * Wraps the title bar include, exposing the back image, title text and menu text; each screen
 * binding creates one from the view found under view_title.
 */
package com.teldavex.common.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout view_title, the title bar included as view_title.
 */
public final class ViewTitleBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvMenu;

    private ViewTitleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
                             @NonNull TextView tvTitle, @NonNull TextView tvMenu) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
        this.tvMenu = tvMenu;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTitleBinding bind(@NonNull View rootView) {
        // Lookups search only under the given root, so the tv_title id also used inside option
        // rows resolves to this bar's own text; the root must be a RelativeLayout.
        return new ViewTitleBinding((RelativeLayout) rootView, rootView.findViewById(R.id.iv_back),
                rootView.findViewById(R.id.tv_title), rootView.findViewById(R.id.tv_menu));
    }
}
