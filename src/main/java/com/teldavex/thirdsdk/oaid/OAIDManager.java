package com.teldavex.thirdsdk.oaid;

import android.content.Context;

import com.teldavex.core.utils.SPUtil;
import com.teldavex.thirdsdk.umeng.UmengManger;

/**
 * The device's OAID, fetched once through Umeng, which stores it under "oaid".
 */
public class OAIDManager {
    private static volatile OAIDManager sInstance;

    private OAIDManager() {
    }

    public static OAIDManager getInstance() {
        if (sInstance == null) {
            synchronized (OAIDManager.class) {
                if (sInstance == null) {
                    sInstance = new OAIDManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        UmengManger.getInstance().getOaid();
    }

    /**
     * Empty until the OAID has arrived.
     */
    public String getOaid() {
        return SPUtil.getString("oaid", "");
    }
}
