/*
 * Shows the VIP discount offer as a dialog with no title on a transparent window, filling three
 * text lines from the discount info when it is present. The close image dismisses it. The open
 * button reports an analytics event and hands the dialog and the clicked view to the listener
 * without dismissing, so the listener decides what follows. Every show call also reports an event.
 */
package com.teldavex.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.teldavex.common.R;
import com.teldavex.common.api.response.VipDiscountInfo;
import com.teldavex.thirdsdk.umeng.UmengManger;

/**
 * Offers the VIP discount; its open button is R.id.tv_open and goes to the listener.
 */
public class VipDiscountDialog extends Dialog {
    private OnActionClickListener mListener;

    public VipDiscountDialog(Activity activity, VipDiscountInfo info) {
        super(activity);
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_discount);
        if (getWindow() != null) {
            // Removes the default dialog background so only the layout's own drawing shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The info is missing when the discount has not loaded.
        if (info != null) {
            ((TextView) findViewById(R.id.tv_left1)).setText(info.getLeft1_desc());
            ((TextView) findViewById(R.id.tv_left2)).setText(info.getLeft2_desc());
            ((TextView) findViewById(R.id.tv_right1)).setText(info.getRight1_desc());
        }
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // The listener is read at click time, so it may be set after construction; with none set a
        // click only reports the event.
        findViewById(R.id.tv_open).setOnClickListener(v -> {
            UmengManger.getInstance().onEventReport(UmengManger.EVENT_REDBAG_CLICK_BUTTON);
            if (mListener != null) {
                mListener.onClick(this, v);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Reported after super.show, once per call, so showing the same dialog twice counts twice.
        UmengManger.getInstance().onEventReport(UmengManger.EVENT_OPEN_REDBAG);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mListener = listener;
    }

    public interface OnActionClickListener {
        void onClick(VipDiscountDialog dialog, View view);
    }
}
