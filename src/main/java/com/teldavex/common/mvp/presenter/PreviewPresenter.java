/*
 * Presenter for PreviewView that adds nothing to BaseRxPresenter.
 */
package com.teldavex.common.mvp.presenter;

import com.teldavex.common.mvp.view.PreviewView;
import com.teldavex.core.base.BaseRxPresenter;

public class PreviewPresenter extends BaseRxPresenter<PreviewView> {
}
