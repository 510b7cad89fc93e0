package com.umeng.commonsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the analytics SDK's setup: it keeps the app key, the channel and which of preInit
 * and init ran; nothing is sent anywhere, events stay in memory (MobclickAgent), and the OAID is a
 * stable id of this install, worked out here with no network.
 */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String PROCESS_ID = UUID.randomUUID().toString();

    private static volatile String sAppKey;
    private static volatile String sChannel;
    private static volatile boolean sPreInitDone;
    private static volatile boolean sInitDone;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
        sPreInitDone = true;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sInitDone = true;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static boolean isPreInitDone() {
        return sPreInitDone;
    }

    public static boolean isInitDone() {
        return sInitDone;
    }

    public static void setLogEnabled(boolean enabled) {
        // the stand-in writes no log
    }

    /**
     * Answers on the main looper with an id derived from ANDROID_ID, or with an id kept for this
     * process when the device gives none.
     */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = TextUtils.isEmpty(androidId) ? PROCESS_ID
                : UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString();
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetOaid(oaid));
    }

    public interface OnGetOaidListener {
        void onGetOaid(String oaid);
    }
}
