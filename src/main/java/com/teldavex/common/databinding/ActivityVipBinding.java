/*
 * Gives typed access to the VIP purchase screen: the title bar, the discount strip with its
 * countdown, the price and privilege lists, the two payment texts, the protocol check and the pay
 * button. bind casts the root to LinearLayout and the private constructor looks every view up by
 * id once, so later reads are plain field accesses. inflate builds the tree with no parent and
 * then goes through bind.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout activity_vip; the views are looked up once, as a generated binding does.
 */
public final class ActivityVipBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final LinearLayout llDiscount;
    @NonNull
    public final TextView tvDiscount;
    @NonNull
    public final TextView tvCountdown;
    @NonNull
    public final RecyclerView rvPrice;
    @NonNull
    public final RecyclerView rvPrivilege;
    @NonNull
    public final TextView tvWxpay;
    @NonNull
    public final TextView tvAlipay;
    @NonNull
    public final LinearLayout llProtocol;
    @NonNull
    public final CheckBox cbProtocol;
    @NonNull
    public final TextView tvProtocol;
    @NonNull
    public final TextView tvPay;

    /**
     * Receives an already cast root, so a wrong root type fails in bind; the title bar include
     * becomes a nested ViewTitleBinding.
     */
    private ActivityVipBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.viewTitle = ViewTitleBinding.bind(rootView.findViewById(R.id.view_title));
        this.llDiscount = rootView.findViewById(R.id.ll_discount);
        this.tvDiscount = rootView.findViewById(R.id.tv_discount);
        this.tvCountdown = rootView.findViewById(R.id.tv_countdown);
        this.rvPrice = rootView.findViewById(R.id.rv_price);
        this.rvPrivilege = rootView.findViewById(R.id.rv_privilege);
        this.tvWxpay = rootView.findViewById(R.id.tv_wxpay);
        this.tvAlipay = rootView.findViewById(R.id.tv_alipay);
        this.llProtocol = rootView.findViewById(R.id.ll_protocol);
        this.cbProtocol = rootView.findViewById(R.id.cb_protocol);
        this.tvProtocol = rootView.findViewById(R.id.tv_protocol);
        this.tvPay = rootView.findViewById(R.id.tv_pay);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the tree is detached; the caller places getRoot().
        return bind(inflater.inflate(R.layout.activity_vip, null, false));
    }

    @NonNull
    public static ActivityVipBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root of activity_vip is not a LinearLayout.
        return new ActivityVipBinding((LinearLayout) rootView);
    }
}
