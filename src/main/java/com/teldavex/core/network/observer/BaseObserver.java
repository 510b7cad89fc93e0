/*
 * Turns each response into one subclass callback: onNext checks the code against successCode and
 * the data for null before calling onSuccess, and onError maps the throwable to a code and message
 * for onFail. Subclasses override successCode when the server reports success with a value other
 * than 200.
 */
package com.teldavex.core.network.observer;

import com.teldavex.core.constants.NetworkConstants;
import com.teldavex.core.network.bean.CommonResult;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;
import timber.log.Timber;

/**
 * Unwraps a CommonResult: a success code with data goes to onSuccess, anything else, errors
 * included, to onFail with a code and a message.
 */
public abstract class BaseObserver<T> extends DisposableObserver<CommonResult<T>> {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_UNKNOWN_ERROR = -2;

    protected int successCode() {
        return CODE_SUCCESS;
    }

    @Override
    public void onNext(CommonResult<T> result) {
        // A bad code is checked first, so a response with both a bad code and null data reports
        // the server's own message rather than the null-data text.
        if (result.getCode() != successCode()) {
            onFail(result.getCode(), result.getMsg());
        } else if (result.getData() == null) {
            onFail(result.getCode(), NetworkConstants.DATA_IS_NULL_DESC);
        } else {
            onSuccess(result.getData());
        }
    }

    @Override
    public void onError(Throwable e) {
        Timber.d(e, "request failed");
        if (e instanceof HttpException) {
            // The HTTP status, such as 404 or 500, becomes the failure code.
            onFail(((HttpException) e).code(), NetworkConstants.NETWORK_ERROR_DESC);
        } else if (e instanceof IOException && e.getClass() != IOException.class) {
            // connection, timeout and empty-body errors; a plain IOException carries its own message
            onFail(CODE_NETWORK_ERROR, NetworkConstants.NETWORK_ERROR_DESC);
        } else {
            onFail(CODE_UNKNOWN_ERROR, e.getMessage() == null ? NetworkConstants.UNKNOWN_ERROR_DESC : e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T data);

    public void onFail(int code, String msg) {
        Timber.d("onFail, code: %d, msg: %s", code, msg);
    }
}
