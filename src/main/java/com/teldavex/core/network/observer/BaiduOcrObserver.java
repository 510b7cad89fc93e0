package com.teldavex.core.network.observer;

import com.teldavex.core.view.LoadingDialog;

/**
 * For the Baidu recognition service, whose answers carry no code on success (read as 0).
 */
public abstract class BaiduOcrObserver<T> extends BaseLoadingObserver<T> {
    public BaiduOcrObserver(LoadingDialog loading) {
        super(loading);
    }

    @Override
    protected int successCode() {
        return 0;
    }
}
