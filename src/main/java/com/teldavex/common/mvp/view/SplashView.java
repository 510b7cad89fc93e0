/*
 * A single view callback that signals the end of the splash countdown.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.core.base.mvp.IMvpView;

public interface SplashView extends IMvpView {

    void finishCountDown();

}
