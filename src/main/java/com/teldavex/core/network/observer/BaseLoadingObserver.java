package com.teldavex.core.network.observer;

import com.teldavex.core.network.bean.CommonResult;
import com.teldavex.core.utils.ToastUtil;
import com.teldavex.core.view.LoadingDialog;

/**
 * Shows the loading dialog while the request runs and the failure message as a toast. The dialog
 * may be null when no screen is attached.
 */
public abstract class BaseLoadingObserver<T> extends BaseObserver<T> {
    private final LoadingDialog mLoading;

    public BaseLoadingObserver(LoadingDialog loading) {
        mLoading = loading;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mLoading != null) {
            mLoading.showLoading();
        }
    }

    @Override
    public void onNext(CommonResult<T> result) {
        hideLoading();
        super.onNext(result);
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        super.onError(e);
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    @Override
    public void onFail(int code, String msg) {
        super.onFail(code, msg);
        ToastUtil.showToast(msg);
    }

    private void hideLoading() {
        if (mLoading != null) {
            mLoading.hideLoading();
        }
    }
}
