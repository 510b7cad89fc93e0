/*
 * View callbacks for the home screen: loading the general list either succeeds with a bean list or
 * fails with a Throwable, and separate callbacks signal payment success and the VIP, upgrade,
 * discount and version checks.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.common.bean.HomeGeneralBean;
import com.teldavex.core.base.mvp.IMvpView;

import java.util.List;

public interface HomeView extends IMvpView {
    void getGeneralListSuccess(List<HomeGeneralBean> list);

    void getGeneralListFailed(Throwable ex);

    void wepaySuccess();

    void alipaySuccess();

    void checkVipFinish();

    void onCheckVipFinish();

    void onGetVipUpgradeFinish();

    void onGetVipDiscountFinish();

    void onCheckVersionFinish();
}
