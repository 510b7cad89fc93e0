/*
 * Presenter for ResultView that adds nothing to BaseRxPresenter.
 */
package com.teldavex.common.mvp.presenter;

import com.teldavex.common.mvp.view.ResultView;
import com.teldavex.core.base.BaseRxPresenter;

public class ResultPresenter extends BaseRxPresenter<ResultView> {
}
