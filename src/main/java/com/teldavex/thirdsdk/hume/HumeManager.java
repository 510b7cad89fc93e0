package com.teldavex.thirdsdk.hume;

import com.teldavex.thirdsdk.BuildConfig;

/**
 * The distribution channel the app reports with, which is its build flavor.
 */
public class HumeManager {
    private static volatile HumeManager sInstance;

    private HumeManager() {
    }

    public static HumeManager getInstance() {
        if (sInstance == null) {
            synchronized (HumeManager.class) {
                if (sInstance == null) {
                    sInstance = new HumeManager();
                }
            }
        }
        return sInstance;
    }

    public String getChannel() {
        return BuildConfig.FLAVOR;
    }
}
