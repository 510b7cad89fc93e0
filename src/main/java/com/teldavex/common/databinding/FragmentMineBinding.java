/*
 * Gives typed access to the mine tab: the status bar spacer, title bar, user name, VIP badge block
 * and five option rows. inflate resolves the root against the given container, attaches it only on
 * request and hands it to bind. bind casts the root, finds every view by id and wraps the title
 * bar and each option row in a nested binding before passing all thirteen values to the
 * constructor. The constructor only assigns, so a binding stays fixed to the tree it was built
 * from.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout fragment_mine; the five option rows are view_option includes.
 */
public final class FragmentMineBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View statusBar;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final TextView tvUsername;
    @NonNull
    public final ImageView ivVip;
    @NonNull
    public final RelativeLayout clVip;
    @NonNull
    public final TextView tvState;
    @NonNull
    public final TextView tvOpen;
    @NonNull
    public final ViewOptionBinding viewProtocol;
    @NonNull
    public final ViewOptionBinding viewPrivacy;
    @NonNull
    public final ViewOptionBinding viewService;
    @NonNull
    public final ViewOptionBinding viewSetting;
    @NonNull
    public final ViewOptionBinding viewUpgrade;

    /**
     * Takes every view already looked up, so the argument order in bind must match this parameter
     * order; swapping two option rows of the same type would still compile but label the wrong
     * rows.
     */
    private FragmentMineBinding(@NonNull LinearLayout rootView, @NonNull View statusBar,
                                @NonNull ViewTitleBinding viewTitle, @NonNull TextView tvUsername,
                                @NonNull ImageView ivVip, @NonNull RelativeLayout clVip, @NonNull TextView tvState,
                                @NonNull TextView tvOpen, @NonNull ViewOptionBinding viewProtocol,
                                @NonNull ViewOptionBinding viewPrivacy, @NonNull ViewOptionBinding viewService,
                                @NonNull ViewOptionBinding viewSetting, @NonNull ViewOptionBinding viewUpgrade) {
        this.rootView = rootView;
        this.statusBar = statusBar;
        this.viewTitle = viewTitle;
        this.tvUsername = tvUsername;
        this.ivVip = ivVip;
        this.clVip = clVip;
        this.tvState = tvState;
        this.tvOpen = tvOpen;
        this.viewProtocol = viewProtocol;
        this.viewPrivacy = viewPrivacy;
        this.viewService = viewService;
        this.viewSetting = viewSetting;
        this.viewUpgrade = viewUpgrade;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The container supplies layout parameters only; with false the inflater returns the
        // fragment root itself.
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        // Attaching by hand keeps root as the layout root; true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        // Each of the five ViewOptionBinding.bind calls gets a different include root, so every
        // option row has its own tvTitle and tvDesc.
        return new FragmentMineBinding((LinearLayout) rootView, rootView.findViewById(R.id.status_bar),
                ViewTitleBinding.bind(rootView.findViewById(R.id.view_title)),
                rootView.findViewById(R.id.tv_username), rootView.findViewById(R.id.iv_vip),
                rootView.findViewById(R.id.cl_vip), rootView.findViewById(R.id.tv_state),
                rootView.findViewById(R.id.tv_open),
                ViewOptionBinding.bind(rootView.findViewById(R.id.view_protocol)),
                ViewOptionBinding.bind(rootView.findViewById(R.id.view_privacy)),
                ViewOptionBinding.bind(rootView.findViewById(R.id.view_service)),
                ViewOptionBinding.bind(rootView.findViewById(R.id.view_setting)),
                ViewOptionBinding.bind(rootView.findViewById(R.id.view_upgrade)));
    }
}
