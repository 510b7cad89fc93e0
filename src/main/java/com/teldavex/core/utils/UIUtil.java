/*
 * Everything goes through the application context from GlobalUtil, so no Activity is needed but
 * GlobalUtil.init must have run first.
 */
package com.teldavex.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

/**
 * Resources and screen sizes. Names are looked up in the app's own package.
 */
public class UIUtil {
    private static Context context() {
        return GlobalUtil.getAppContext();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getColorId(String name) {
        return getIdentifier(name, "color");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    private static int getIdentifier(String name, String type) {
        // A name lookup returns 0 when no resource of that type and name exists in the app's
        // package.
        return context().getResources().getIdentifier(name, type, context().getPackageName());
    }

    public static int dip2Px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidthDp() {
        // Width in dp is truncated: 1080 px at density 2.75 is 392.7, giving 392.
        return (int) (metrics().widthPixels / metrics().density);
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }
}
