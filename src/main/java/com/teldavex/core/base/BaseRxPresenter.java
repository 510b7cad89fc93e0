/*
 * Gives each presenter one bound view and one container of Rx subscriptions, both dropped together
 * when the view unbinds.
 */
package com.teldavex.core.base;

import com.teldavex.core.base.mvp.IMvpView;
import com.teldavex.core.base.mvp.MvpPresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the bound view and the presenter's running requests; unbinding disposes them all.
 */
public class BaseRxPresenter<V extends IMvpView> implements MvpPresenter<V> {
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private V mView;

    protected void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    protected void removeDisposable(Disposable disposable) {
        // delete takes the subscription out without disposing it.
        mDisposables.delete(disposable);
    }

    protected V getView() {
        return mView;
    }

    @Override
    public void bindView(V view) {
        mView = view;
    }

    @Override
    public void unbindView() {
        mView = null;
        // clear disposes every added subscription but leaves the container usable, so the
        // presenter can be bound and used again.
        mDisposables.clear();
    }
}
