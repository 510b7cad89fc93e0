package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment SDK (a billing service): payV2 answers resultStatus 6001 (the user
 * cancelled, unpaid) unless a test called setPaid(true); then it answers 9000 with the paid order
 * string as its result.
 */
public class PayTask {

    private static volatile boolean sPaid;

    public PayTask(Activity activity) {
    }

    /**
     * Test hook only: whether later payments answer paid.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (sPaid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
