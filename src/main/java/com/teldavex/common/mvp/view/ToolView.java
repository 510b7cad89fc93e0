/*
 * View callbacks for loading the tool list, with beans on success or a Throwable on failure, plus
 * VIP-check and VIP-discount completion.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.common.bean.ToolBean;
import com.teldavex.core.base.mvp.IMvpView;

import java.util.List;

public interface ToolView extends IMvpView {
    void getToolListSuccess(List<ToolBean> list);

    void getToolListFailed(Throwable ex);

    void checkVipFinish();

    void onCheckVipFinish();

    void onGetVipDiscountFinish();
}
