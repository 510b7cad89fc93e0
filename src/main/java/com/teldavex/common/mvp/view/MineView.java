/*
 * View callbacks for login success, user loading, VIP-check completion and a no-new-version
 * result.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.core.base.mvp.IMvpView;

public interface MineView extends IMvpView {
    void wechatLoginSuccess();

    void oneKeyLoginSuccess();

    void onLoadUserFinish();

    void onCheckVipFinish();

    void checkNoNewVersion();
}
