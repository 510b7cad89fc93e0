/*
 * Shows short toasts from any thread: null or empty messages are dropped, and calls off the main
 * thread are posted to it, so the toast is always created and shown on the main looper.
 */
package com.teldavex.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(int resId) {
        showToast(UIUtil.getString(resId));
    }

    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = () -> Toast.makeText(GlobalUtil.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
