/*
 * Gives typed access to the tools tab: a status bar spacer, the title bar, the VIP banner and the
 * content list. inflate resolves the layout against the given container, attaches it only when
 * asked and passes it to bind, which casts the root, finds the views by id and wraps the two
 * includes in nested bindings.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout fragment_tool.
 */
public final class FragmentToolBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View statusBar;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final ViewVipBannerBinding viewVip;
    @NonNull
    public final RecyclerView rvContent;

    private FragmentToolBinding(@NonNull LinearLayout rootView, @NonNull View statusBar,
                                @NonNull ViewTitleBinding viewTitle, @NonNull ViewVipBannerBinding viewVip,
                                @NonNull RecyclerView rvContent) {
        this.rootView = rootView;
        this.statusBar = statusBar;
        this.viewTitle = viewTitle;
        this.viewVip = viewVip;
        this.rvContent = rvContent;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // With false here, inflate returns the fragment root rather than the parent, which is the
        // view bind expects.
        View root = inflater.inflate(R.layout.fragment_tool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentToolBinding bind(@NonNull View rootView) {
        // The arguments must follow the constructor's order, and the root must be a LinearLayout.
        return new FragmentToolBinding((LinearLayout) rootView, rootView.findViewById(R.id.status_bar),
                ViewTitleBinding.bind(rootView.findViewById(R.id.view_title)),
                ViewVipBannerBinding.bind(rootView.findViewById(R.id.view_vip)),
                rootView.findViewById(R.id.rv_content));
    }
}
