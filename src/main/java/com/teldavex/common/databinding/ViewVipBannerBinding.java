/*
 * Wraps the included VIP banner, exposing only its root and price text; the home and tools tab
 * bindings create one from the view under view_vip.
 */
package com.teldavex.common.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout view_vip_banner, the clickable VIP banner with its price line.
 */
public final class ViewVipBannerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvPrice;

    private ViewVipBannerBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPrice) {
        this.rootView = rootView;
        this.tvPrice = tvPrice;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewVipBannerBinding bind(@NonNull View rootView) {
        // Only bind exists; it is fed the include's root, which must be a LinearLayout containing
        // tv_price.
        return new ViewVipBannerBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_price));
    }
}
