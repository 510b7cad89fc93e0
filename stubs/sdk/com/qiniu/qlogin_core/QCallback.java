package com.qiniu.qlogin_core;

/**
 * Stand-in for the one-key login SDK's answer callback.
 */
public interface QCallback<T> {
    void onSuccess(T result);

    void onError(int code, String msg);
}
