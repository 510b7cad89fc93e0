/*
 * Each flag change reads the decor view's current system UI flags and only adds or clears its own
 * bits, so earlier settings, such as hidden navigation, survive later calls. setStatusBarMode just
 * passes its arguments on to setStatusBarColor in another order.
 */
package com.teldavex.core.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Status and navigation bar looks.
 */
public class SystemUIUtil {
    public static void setHideNavigation(Window window) {
        View decor = window.getDecorView();
        // Sticky immersive lets a swipe show the navigation bar briefly without clearing the
        // hidden state.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setStatusBarColor(Window window, int color, boolean dark) {
        window.setStatusBarColor(color);
        setStatusBarTextMode(window, dark);
    }

    /**
     * Dark status bar text for light backgrounds.
     */
    public static void setStatusBarTextMode(Window window, boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarMode(Window window, boolean dark, int color) {
        setStatusBarColor(window, color, dark);
    }

    public static int getStatusBarHeight(Context context) {
        // The height comes from the platform's own dimen resource; 0 when the system has no such
        // resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
