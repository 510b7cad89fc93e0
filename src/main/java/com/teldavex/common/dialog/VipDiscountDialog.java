package com.teldavex.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.teldavex.common.api.response.VipDiscountInfo;

/**
 * Offers the VIP discount; its open button is R.id.tv_open.
 */
public class VipDiscountDialog extends Dialog {
    private OnActionClickListener mListener;

    public VipDiscountDialog(Activity activity, VipDiscountInfo info) {
        super(activity);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mListener = listener;
    }

    public interface OnActionClickListener {
        void onClick(VipDiscountDialog dialog, View view);
    }
}
