/*
 * View callbacks for each login method's success, plus a timer update carrying an int count.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.core.base.mvp.IMvpView;

public interface LoginView extends IMvpView {
    void wechatLoginSuccess();

    void oneKeyLoginSuccess();

    void phoneLoginSuccess();

    void updateTimer(int times);
}
