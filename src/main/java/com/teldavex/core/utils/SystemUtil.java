/*
 * Reports the device model name taken from the build properties.
 */
package com.teldavex.core.utils;

import android.os.Build;

public class SystemUtil {
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
