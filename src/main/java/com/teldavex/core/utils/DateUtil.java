package com.teldavex.core.utils;

public class DateUtil {
    /**
     * Milliseconds since the epoch.
     */
    public static long getCurTimestamp() {
        return System.currentTimeMillis();
    }
}
