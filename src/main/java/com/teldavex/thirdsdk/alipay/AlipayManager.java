/*
 * Runs an Alipay payment for an order string and turns the SDK's result map into a single
 * SDKResult. The caller subscribes to the returned Observable, which emits exactly one result and
 * then completes. The manager holds no payment state, so one shared instance serves every call.
 */
package com.teldavex.thirdsdk.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.teldavex.thirdsdk.SDKResult;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import timber.log.Timber;

public class AlipayManager {

    public static final String STATUS_TRADE_SUCCESS = "TRADE_SUCCESS";

    private volatile static AlipayManager sInstance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock ensures only one instance is created.
     */
    public static AlipayManager getInstance() {
        if (sInstance == null) {
            synchronized (AlipayManager.class) {
                if (sInstance == null) {
                    sInstance = new AlipayManager();
                }
            }
        }
        return sInstance;
    }

    private AlipayManager() {

    }


    public Observable<SDKResult> startPay(Activity activity, String orderInfo) {
        // payV2 blocks until the payment flow ends, so subscribeOn(io) keeps it off the caller's
        // thread. The Observable is cold: nothing starts until subscription, and each subscription
        // starts a new payment. An exception thrown here reaches the subscriber's onError.
        return Observable.<SDKResult>create(emitter -> {
            PayTask payTask = new PayTask(activity);
            Map<String, String> map = payTask.payV2(orderInfo, true);
            SDKResult result;
            if (map != null) {
                String resultStatus = map.get("resultStatus");
                String resultInfo = map.get("result");
                String memo = map.get("memo");
                Timber.d("status: %s, result: %s, memo: %s", resultStatus, resultInfo, memo);
                // 9000 with a non-empty result means the payment succeeded
                if (TextUtils.equals(resultStatus, "9000") && !TextUtils.isEmpty(resultInfo)) {
                    result = new SDKResult("success", resultInfo, memo);
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        result = new SDKResult("pay_waiting");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        result = new SDKResult("user_cancel");
                    } else {
                        // Any other status, including a missing one, becomes pay_fail carrying the
                        // raw status string.
                        result = new SDKResult("pay_fail", resultStatus);
                    }
                }
            } else {
                // A null map from the SDK gives unknown_error with no status.
                result = new SDKResult("unknown_error");
            }
            emitter.onNext(result);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }
}
