/*
 * Runs a screen's setup inside onCreate in one fixed order and undoes the presenter link in
 * onDestroy. Subclasses supply the binding, the view and the presenter, and may override the empty
 * window, view and data hooks. The presenter is bound before initView and initData run, so both
 * hooks can already use it.
 */
package com.teldavex.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.teldavex.core.base.mvp.IMvpView;
import com.teldavex.core.base.mvp.MvpPresenter;

/**
 * Sets up a screen in a fixed order: window, binding, presenter, views, data. A screen without
 * MVP returns null from createView and createPresenter.
 */
public abstract class BaseActivity<B extends ViewBinding, V extends IMvpView, P extends MvpPresenter<V>>
        extends AppCompatActivity implements IMvpView {
    protected B mBinding;
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        mBinding = initBinding(getLayoutInflater());
        // initBinding must return a binding, because its root becomes the content view, and a null
        // binding throws here.
        setContentView(mBinding.getRoot());
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.bindView(createView());
        }
        initView();
        initData();
    }

    protected void initWindow() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected abstract B initBinding(LayoutInflater inflater);

    protected abstract V createView();

    protected abstract P createPresenter();

    @Override
    public Activity getAttachActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The view is unbound before the activity finishes destroying, so the presenter's running
        // requests end with the screen.
        if (mPresenter != null) {
            mPresenter.unbindView();
        }
        super.onDestroy();
    }
}
