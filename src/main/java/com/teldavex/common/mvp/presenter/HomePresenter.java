/*
 * Relays selected EventHelper events to a HomeView, loads a general tool list, and runs VIP
 * purchases through either WechatManager or AlipayManager. A purchase chain first refreshes VIP
 * state and rejects buyers who are already forever VIP. It then creates an order and hands it to
 * the payment SDK. On an SDK success status, it keeps querying the order result until the trade
 * state matches the manager's success constant. The current order is kept in a field so that later
 * steps of the chain can read it. The event subscriber lives between bindView and unbindView.
 */
package com.teldavex.common.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.teldavex.common.R;
import com.teldavex.common.api.response.AlipayOrderInfo;
import com.teldavex.common.api.response.AlipayResultInfo;
import com.teldavex.common.api.response.CheckVipInfo;
import com.teldavex.common.api.response.UserInfo;
import com.teldavex.common.api.response.VipPriceInfo;
import com.teldavex.common.api.response.WepayOrderInfo;
import com.teldavex.common.api.response.WepayResultInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.mvp.model.MainModel;
import com.teldavex.common.mvp.model.ToolModel;
import com.teldavex.common.mvp.model.VipModel;
import com.teldavex.common.mvp.view.HomeView;
import com.teldavex.core.base.BaseRxPresenter;
import com.teldavex.core.constants.NetworkConstants;
import com.teldavex.core.event.EventHelper;
import com.teldavex.core.event.EventMessage;
import com.teldavex.core.event.EventSubscriber;
import com.teldavex.core.network.observer.BaseLoadingObserver;
import com.teldavex.core.utils.GsonUtil;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.LoadingDialog;
import com.teldavex.thirdsdk.alipay.AlipayManager;
import com.teldavex.thirdsdk.wechat.WechatManager;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Map;

import timber.log.Timber;

public class HomePresenter extends BaseRxPresenter<HomeView> {
    //region 属性
    private WepayOrderInfo mWepayOrderInfo;

    /**
     * Together with mWepayOrderInfo above, holds the order from the latest purchase call so the
     * result step can read it. Each start call clears its field first, so a second purchase
     * started before the first finishes overwrites the stored order.
     */
    private AlipayOrderInfo mAlipayOrderInfo;

    /**
     * Created lazily when registering and set back to null on unbind, so each binding registers a
     * fresh subscriber with EventHelper.
     */
    private EventSubscriber mSubscriber;
    //endregion

    //region 生命周期
    @Override
    public void bindView(HomeView view) {
        super.bindView(view);

        // Registration happens after super.bindView, so events relayed by the subscriber find the
        // new view attached.
        registerSubscriber();
    }

    @Override
    public void unbindView() {
        super.unbindView();

        // Unregistering and dropping the subscriber stops further events from reaching the unbound
        // view.
        unregisterSubscriber();
    }

    private void registerSubscriber() {
        if (mSubscriber == null) {
            mSubscriber = new EventSubscriber() {
                @Override
                public void onReceiveEvent(EventMessage<?> msg) {
                    // Only types 259, 265, 274 and 276 are relayed, each to its own view callback;
                    // every other type is ignored. This presenter's own VIP refreshes also post
                    // 259, so they reach the view along this path as well.
                    if (msg.getType() == 259) {
                        if (getView() != null) {
                            getView().onCheckVipFinish();
                        }
                    } else if (msg.getType() == 265) {
                        if (getView() != null) {
                            getView().onCheckVersionFinish();
                        }
                    } else if (msg.getType() == 274) {
                        if (getView() != null) {
                            getView().onGetVipDiscountFinish();
                        }
                    } else if (msg.getType() == 276) {
                        if (getView() != null) {
                            getView().onGetVipUpgradeFinish();
                        }
                    }
                }
            };
        }

        EventHelper.register(mSubscriber);
    }

    private void unregisterSubscriber() {
        if (mSubscriber != null) {
            EventHelper.unregister(mSubscriber);
            mSubscriber = null;
        }
    }
    //endregion

    public void getGeneralList() {
        // Uses a plain subscribe with no loading dialog. Success and failure each go to their own
        // view callback when a view is attached.
        addDisposable(ToolModel.getHomeGeneralList()
                .subscribe(generalBeanList -> {
                    if (getView() != null) {
                        getView().getGeneralListSuccess(generalBeanList);
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().getGeneralListFailed(throwable);
                    }
                }));
    }

    //region 支付业务
    public void startWepay(VipPriceInfo info) {
        // Cleared first so the result step cannot query an order left over from an earlier
        // purchase.
        mWepayOrderInfo = null;

        addDisposable(MainModel.checkVip().flatMap(checkVipInfoCommonResult -> {
            // The refreshed VIP data is applied to UserBean and broadcast before ordering, so the
            // forever-VIP check below sees fresh data. A non-200 or empty response stops the
            // purchase with the server's message.
            if (checkVipInfoCommonResult.getCode() == 200 &&
                    checkVipInfoCommonResult.getData() != null) {
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(false);
                UserBean.getInstance().updateVip(checkVipInfoCommonResult.getData());
                EventHelper.post(259);

                if (UserBean.getInstance().isForeverVip()) {    // 如果跟新之后是永久用户，则直接返回Error
                    return Observable.error(new Throwable(UIUtil.getString(R.string.already_forever_vip)));
                }

                return VipModel.wepayOrder(info);
            } else {
                return Observable.error(new Throwable(checkVipInfoCommonResult.getMsg()));
            }
        }).flatMap(result -> {
            if (result.getCode() == 200 &&
                    result.getData() != null) {
                mWepayOrderInfo = result.getData();
                WepayOrderInfo orderInfo = result.getData();
                // The order object is serialized to JSON and read back as a string-to-string map,
                // which gives the SDK request the order's fields keyed by their JSON names.
                return WechatManager.getInstance().sendPayRequest(GsonUtil.jsonToMap(GsonUtil.objToJson(orderInfo), new TypeToken<Map<String, String>>() {
                }));
            } else {
                return Observable.error(new Throwable(result.getMsg()));
            }
        }).flatMap(sdkResult -> {
            Timber.d("wepay result: %s", sdkResult.getStatus());

            // Result queries start only for status "success" with a stored order. "user_cancel"
            // becomes the localized cancel message, and any other status becomes the error text as
            // it is.
            if (TextUtils.equals(sdkResult.getStatus(), "success") && mWepayOrderInfo != null) {
                return VipModel.wepayResult(mWepayOrderInfo.getOrder_num())
                        .doOnNext(commonResult -> {
                            // Each check throws IOException so the retry below catches it. A
                            // non-200 code, missing data, or a trade state other than
                            // WechatManager.STATE_TRADE_SUCCESS all lead to another query.
                            if (commonResult.getCode() != 200) {
                                throw new IOException(commonResult.getMsg());
                            }

                            WepayResultInfo resultInfo = commonResult.getData();
                            if (resultInfo == null) {
                                throw new IOException(NetworkConstants.DATA_IS_NULL_DESC);
                            }

                            if (!TextUtils.equals(resultInfo.getTrade_state(), WechatManager.STATE_TRADE_SUCCESS)) {
                                throw new IOException(resultInfo.getTrade_state());
                            }
                        })
                        .retry(throwable -> {
                            // Returns true for every non-null error, so the result query is
                            // resubscribed after each failure without a count limit. The chain
                            // reaches onSuccess only once the trade state reports success.
                            if (throwable != null) {
                                Timber.d("get wepay result retry: %s", throwable.getMessage());
                                return true;
                            } else {
                                return false;
                            }
                        });
            } else {
                // 用户取消的需要特殊处理
                if (TextUtils.equals(sdkResult.getStatus(), "user_cancel")) {
                    return Observable.error(new Throwable(UIUtil.getString(R.string.pay_cancel)));
                } else {
                    return Observable.error(new Throwable(sdkResult.getStatus()));
                }
            }
        }).subscribeWith(new BaseLoadingObserver<WepayResultInfo>(createLoading()) {
            @Override
            public void onSuccess(WepayResultInfo info) {
                if (getView() != null) {
                    getView().wepaySuccess();
                }

                // Event 261 is posted with postSticky, unlike the other events in this class, and
                // only after the view has been told.
                EventHelper.postSticky(261);
            }
        }));
    }

    /**
     * Mirrors startWepay using the Alipay order, SDK call and result query. The trade status is
     * compared with AlipayManager.STATUS_TRADE_SUCCESS and queried again with the same unbounded
     * retry.
     */
    public void startAlipay(VipPriceInfo info) {
        mAlipayOrderInfo = null;

        addDisposable(MainModel.checkVip().flatMap(checkVipInfoCommonResult -> {
            if (checkVipInfoCommonResult.getCode() == 200 &&
                    checkVipInfoCommonResult.getData() != null) {
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(false);
                UserBean.getInstance().updateVip(checkVipInfoCommonResult.getData());
                EventHelper.post(259);

                if (UserBean.getInstance().isForeverVip()) {    // 如果跟新之后是永久用户，则直接返回Error
                    return Observable.error(new Throwable(UIUtil.getString(R.string.already_forever_vip)));
                }

                return VipModel.alipayOrder(info);
            } else {
                return Observable.error(new Throwable(checkVipInfoCommonResult.getMsg()));
            }
        }).flatMap(result -> {
            // The SDK call needs the attached activity. A missing view or activity therefore fails
            // this step with the response's message, even when the order itself succeeded.
            if (result.getCode() == 200 &&
                    result.getData() != null && getView() != null && getView().getAttachActivity() != null) {
                mAlipayOrderInfo = result.getData();
                return AlipayManager.getInstance().startPay(getView().getAttachActivity(), mAlipayOrderInfo.getBody());
            } else {
                return Observable.error(new Throwable(result.getMsg()));
            }
        }).flatMap(sdkResult -> {
            Timber.d("wepay result: %s", sdkResult.getStatus());

            if (TextUtils.equals(sdkResult.getStatus(), "success") && mAlipayOrderInfo != null) {
                // The result query sends both the order number and the buy app id taken from the
                // stored order.
                return VipModel.alipayResult(mAlipayOrderInfo.getOrder_num(), mAlipayOrderInfo.getBuy_app_id())
                        .doOnNext(commonResult -> {
                            if (commonResult.getCode() != 200) {
                                throw new IOException(commonResult.getMsg());
                            }

                            AlipayResultInfo resultInfo = commonResult.getData();
                            if (resultInfo == null) {
                                throw new IOException(NetworkConstants.DATA_IS_NULL_DESC);
                            }

                            if (!TextUtils.equals(resultInfo.getTrade_status(), AlipayManager.STATUS_TRADE_SUCCESS)) {
                                throw new IOException(resultInfo.getTrade_status());
                            }
                        })
                        .retry(throwable -> {
                            if (throwable != null) {
                                Timber.d("get alipay result retry: %s", throwable.getMessage());
                                return true;
                            } else {
                                return false;
                            }
                        });
            } else {
                // 用户取消的需要特殊处理
                if (TextUtils.equals(sdkResult.getStatus(), "user_cancel")) {
                    return Observable.error(new Throwable(UIUtil.getString(R.string.pay_cancel)));
                } else {
                    return Observable.error(new Throwable(sdkResult.getStatus()));
                }
            }
        }).subscribeWith(new BaseLoadingObserver<AlipayResultInfo>(createLoading()) {
            @Override
            public void onSuccess(AlipayResultInfo info) {
                if (getView() != null) {
                    getView().alipaySuccess();
                }

                EventHelper.postSticky(261);
            }
        }));
    }

    /**
     * A non-positive id in a successful response is treated like a failed load: reload is flagged
     * and 257 is posted, instead of storing the info and starting the VIP check.
     */
    public void loadUserInfo() {
        addDisposable(MainModel.loadUserInfo()
                .subscribeWith(new BaseLoadingObserver<UserInfo>(createLoading()) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        UserBean.getInstance().setLoadUserFinished(true);

                        if (userInfo.getUser_info().getId() <= 0) {
                            UserBean.getInstance().setNeedUserReload(true);
                            EventHelper.post(257);
                        } else {
                            UserBean.getInstance().setNeedUserReload(false);
                            UserBean.getInstance().setInfo(userInfo.getUser_info());
                            EventHelper.post(256);

                            // 加载用户成功后，需要加载对应用户的Vip信息
                            checkVipState();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        UserBean.getInstance().setLoadUserFinished(true);
                        UserBean.getInstance().setNeedUserReload(true);
                        EventHelper.post(257);
                    }
                }));
    }

    /**
     * Besides the direct checkVipFinish callback, the 259 posted here is one of the types the
     * subscriber registered in bindView relays, as onCheckVipFinish.
     */
    public void checkVipState() {
        addDisposable(MainModel.checkVip().subscribeWith(new BaseLoadingObserver<CheckVipInfo>(createLoading()) {
            @Override
            public void onSuccess(CheckVipInfo checkVipInfo) {
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(false);
                UserBean.getInstance().updateVip(checkVipInfo);
                EventHelper.post(259);

                if (getView() != null) {
                    getView().checkVipFinish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // A failure leaves the VIP data in UserBean as it was, flags it for reload and
                // posts 260.
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(true);
                EventHelper.post(260);
            }
        }));
    }
    //endregion

    //region 工具方法
    private LoadingDialog createLoading() {
        // Null is returned when no view or attached activity exists, and each BaseLoadingObserver
        // in this class is built with that value.
        if (getView() != null && getView().getAttachActivity() != null) {
            return new LoadingDialog.Builder(getView().getAttachActivity()).build();
        }

        return null;
    }
    //endregion
}
