package com.teldavex.core.utils;

import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's Android id, or, where the device gives none, an id made once and kept.
 */
public class DeviceIdUtil {
    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceId() {
        String id = SPUtil.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(GlobalUtil.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            SPUtil.put(KEY_DEVICE_ID, id);
        }
        return id;
    }
}
