/*
 * Keeps the Application passed to init in a static field, which the other helpers read for
 * context, resources, the package manager and system services. Every method here except
 * getAppContext dereferences it, so calling one before init throws a NullPointerException, while
 * getAppContext simply returns null.
 */
package com.teldavex.core.utils;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * The application context and what the app knows about itself. init is called once at start.
 */
public class GlobalUtil {
    private static Application sApp;

    public static void init(Application application) {
        sApp = application;
    }

    public static Context getAppContext() {
        return sApp;
    }

    public static String getPackageName() {
        return sApp.getPackageName();
    }

    public static String getAppName() {
        return sApp.getApplicationInfo().loadLabel(sApp.getPackageManager()).toString();
    }

    public static Drawable getAppIcon() {
        return sApp.getApplicationInfo().loadIcon(sApp.getPackageManager());
    }

    public static String getAppVersionName() {
        try {
            // Flag 0 asks for the basic package info only, which is enough for versionName.
            return sApp.getPackageManager().getPackageInfo(sApp.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string, not null, comes back if the package manager cannot find this app's
            // own package.
            return "";
        }
    }

    public static void putTextIntoClip(String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) sApp.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard with plain text tagged by label.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
