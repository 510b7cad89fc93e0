/*
 * Splits setup across the fragment lifecycle. Arguments are read once in onCreate, the binding is
 * inflated in onCreateView, and the presenter is made, bound and followed by initView and initData
 * in onViewCreated. The presenter is unbound in onDestroyView, so its lifetime follows the view
 * rather than the fragment.
 */
package com.teldavex.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.teldavex.core.base.mvp.IMvpView;
import com.teldavex.core.base.mvp.MvpPresenter;

/**
 * Fragment counterpart of BaseActivity. initArgs runs in onCreate, before the fragment starts,
 * so activity result launchers may be registered there.
 */
public abstract class BaseFragment<B extends ViewBinding, V extends IMvpView, P extends MvpPresenter<V>>
        extends Fragment implements IMvpView {
    protected B mBinding;
    protected P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no arguments were set, so initArgs must allow a null
        // bundle.
        initArgs(getArguments());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = initBinding(inflater, container);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is created each time the view is created again, for example after
        // returning from the back stack.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.bindView(createView());
        }
        initView();
        initData();
    }

    protected void initArgs(Bundle bundle) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected abstract B initBinding(LayoutInflater inflater, ViewGroup container);

    protected abstract V createView();

    protected abstract P createPresenter();

    @Override
    public Activity getAttachActivity() {
        return getActivity();
    }

    @Override
    public void onDestroyView() {
        // mBinding still points at the old views after this until the next onCreateView replaces
        // it.
        if (mPresenter != null) {
            mPresenter.unbindView();
        }
        super.onDestroyView();
    }
}
