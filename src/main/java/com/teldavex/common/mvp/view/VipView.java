/*
 * View callbacks for the VIP screen: price, privilege, discount and protocol data arrive as typed
 * objects, alongside login success, payment success and countdown events.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.common.api.response.VipDiscountInfo;
import com.teldavex.common.api.response.VipPriceInfo;
import com.teldavex.common.api.response.VipProtocolInfo;
import com.teldavex.common.bean.VipPrivilegeBean;
import com.teldavex.core.base.mvp.IMvpView;

import java.util.List;

public interface VipView extends IMvpView {
    void getVipPriceInfoSuccess(List<VipPriceInfo> list);

    void getVipContentSuccess(List<VipPrivilegeBean> list);

    void wechatLoginSuccess();

    void oneKeyLoginSuccess();

    /**
     * A countdown tick that carries the milliseconds left until the end.
     */
    void onTimeUpdate(long millisUntilFinished);

    void onTimeEnd();

    /**
     * Unlike onTimeEnd, a stop reports the time still remaining.
     */
    void onTimeStop(long remainTime);

    void wepaySuccess();

    void alipaySuccess();

    void getVipDiscountInfoSuccess(VipDiscountInfo vipDiscountInfo);

    void getVipProtocolInfoSuccess(VipProtocolInfo vipProtocolInfo);
}
