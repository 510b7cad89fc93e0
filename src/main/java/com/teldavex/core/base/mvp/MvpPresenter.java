/*
 * Pairs a presenter with one view that it attaches and detaches.
 */
package com.teldavex.core.base.mvp;

public interface MvpPresenter<V extends IMvpView> {
    void bindView(V view);

    void unbindView();
}
