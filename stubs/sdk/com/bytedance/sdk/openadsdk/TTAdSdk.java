package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK: init keeps the config, start succeeds once init gave an app id, and
 * its loaders serve plain local ads (no ad service can be reached here).
 */
public final class TTAdSdk {

    private static volatile TTAdConfig sConfig;
    private static final TTAdManager sManager = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    /**
     * Answers on the main looper, as the SDK starts asynchronously.
     */
    public static void start(Callback callback) {
        TTAdConfig config = sConfig;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null || config.appId == null || config.appId.isEmpty()) {
                callback.fail(4000, "no app id, init first");
            } else {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
