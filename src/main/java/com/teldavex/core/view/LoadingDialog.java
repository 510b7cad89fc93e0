/*
 * Modal spinner made through its Builder and driven by showLoading and hideLoading, which the
 * loading observers call around a request. It is not cancelable, so the back key does not close it
 * and hideLoading or dismiss has to.
 */
package com.teldavex.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.teldavex.core.R;

/**
 * A small modal spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void showLoading() {
        Context context = getContext();
        // Showing a dialog on a finishing Activity's window can throw, so the call is skipped
        // there.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
    }

    public void hideLoading() {
        // Can be called again after the dialog has closed, as happens when a request's onNext and
        // then onComplete both hide it.
        if (isShowing()) {
            dismiss();
        }
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public LoadingDialog build() {
            return new LoadingDialog(mContext);
        }
    }
}
