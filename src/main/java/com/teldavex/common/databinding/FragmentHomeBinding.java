/*
 * Gives typed access to the home tab's views: a status bar spacer, the title bar, the VIP banner,
 * the upgrade block with its texts and payment buttons, and the content list. inflate resolves the
 * layout against the given container, attaches it only on request, then binds; bind casts the root
 * and the constructor looks each view up once, wrapping the two includes in nested bindings.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout fragment_home; the views are looked up once, as a generated binding does.
 */
public final class FragmentHomeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View statusBar;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final ViewVipBannerBinding viewVip;
    @NonNull
    public final LinearLayout llUpgrade;
    @NonNull
    public final TextView tvUpgradeTitle;
    @NonNull
    public final TextView tvUpgradeMoney;
    @NonNull
    public final TextView tvUpgradeNote;
    @NonNull
    public final TextView tvUpgradeWxpay;
    @NonNull
    public final TextView tvUpgradeAlipay;
    @NonNull
    public final RecyclerView rvContent;

    private FragmentHomeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.statusBar = rootView.findViewById(R.id.status_bar);
        this.viewTitle = ViewTitleBinding.bind(rootView.findViewById(R.id.view_title));
        this.viewVip = ViewVipBannerBinding.bind(rootView.findViewById(R.id.view_vip));
        this.llUpgrade = rootView.findViewById(R.id.ll_upgrade);
        this.tvUpgradeTitle = rootView.findViewById(R.id.tv_upgrade_title);
        this.tvUpgradeMoney = rootView.findViewById(R.id.tv_upgrade_money);
        this.tvUpgradeNote = rootView.findViewById(R.id.tv_upgrade_note);
        this.tvUpgradeWxpay = rootView.findViewById(R.id.tv_upgrade_wxpay);
        this.tvUpgradeAlipay = rootView.findViewById(R.id.tv_upgrade_alipay);
        this.rvContent = rootView.findViewById(R.id.rv_content);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Passing the parent with false lets the root's layout_ attributes resolve against the
        // container without adding it, and makes inflate return the layout's own root rather than
        // the parent, which is what bind needs.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        // Attaching by hand keeps root pointing at the fragment layout; true requires a non-null
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        return new FragmentHomeBinding((LinearLayout) rootView);
    }
}
