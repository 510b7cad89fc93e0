/*
 * Drives the VIP screen: it loads the user, VIP state, prices, discounts and agreement text
 * through the model classes and stores the results in the shared UserBean singleton. It also runs
 * WeChat and Alipay purchases end to end, handles one-key and WeChat login, and runs a countdown
 * timer. Each request is an Rx chain registered with addDisposable and ends in a
 * BaseLoadingObserver that shows a fresh loading dialog. Results reach the view only while
 * getView() is non-null, and state changes are broadcast as numbered EventHelper events. For
 * UserBean, each loader sets a "finished" flag on both success and failure and a "need reload"
 * flag only when the data is missing.
 */
package com.teldavex.common.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.teldavex.common.R;
import com.teldavex.common.api.response.AlipayOrderInfo;
import com.teldavex.common.api.response.AlipayResultInfo;
import com.teldavex.common.api.response.CheckVipInfo;
import com.teldavex.common.api.response.UserInfo;
import com.teldavex.common.api.response.VipDiscountInfo;
import com.teldavex.common.api.response.VipPriceInfo;
import com.teldavex.common.api.response.VipProtocolInfo;
import com.teldavex.common.api.response.WepayOrderInfo;
import com.teldavex.common.api.response.WepayResultInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.mvp.model.LoginModel;
import com.teldavex.common.mvp.model.MainModel;
import com.teldavex.common.mvp.model.VipModel;
import com.teldavex.common.mvp.view.VipView;
import com.teldavex.core.base.BaseRxPresenter;
import com.teldavex.core.constants.NetworkConstants;
import com.teldavex.core.event.EventHelper;
import com.teldavex.core.network.observer.BaseLoadingObserver;
import com.teldavex.core.utils.CollectionUtil;
import com.teldavex.core.utils.GsonUtil;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.LoadingDialog;
import com.teldavex.thirdsdk.alipay.AlipayManager;
import com.teldavex.thirdsdk.wechat.WechatManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class VipPresenter extends BaseRxPresenter<VipView> {

    /**
     * Handle of the running countdown; null when no countdown was started or after it completed or
     * was stopped.
     */
    private Disposable mCountdownTask;
    /**
     * Order created for the current WeChat purchase, kept so the later result poll can read its
     * order number.
     */
    private WepayOrderInfo mWepayOrderInfo;
    /**
     * Order created for the current Alipay purchase, holding the order number and the app id that
     * the result query needs.
     */
    private AlipayOrderInfo mAlipayOrderInfo;
    /**
     * Remaining countdown time in milliseconds, updated on every tick and reported to the view on
     * stop.
     */
    private long mCurEndTime;

    /**
     * 获取VIP会员内容
     */
    public void getVipContent() {
        // Only the success callback is given, and an empty or absent list is not forwarded, so the
        // view never sees an empty list.
        addDisposable(VipModel.getVipContent().subscribe(data -> {
            if (getView() != null && !CollectionUtil.isEmpty(data)) {
                getView().getVipContentSuccess(data);
            }
        }));
    }

    /**
     * 查询用户信息
     */
    public void loadUserInfo() {
        addDisposable(MainModel.loadUserInfo()
                .subscribeWith(new BaseLoadingObserver<UserInfo>(createLoading()) {
                    @Override
                    public void onSuccess(UserInfo result) {
                        UserBean.getInstance().setLoadUserFinished(true);
                        // A non-positive id counts as "not logged in": the user is flagged for
                        // reload and event 257 is posted, just as on failure.
                        if (result.getUser_info().getId() <= 0) {
                            UserBean.getInstance().setNeedUserReload(true);
                            EventHelper.post(257);
                        } else {
                            UserBean.getInstance().setNeedUserReload(false);
                            UserBean.getInstance().setInfo(result.getUser_info());
                            EventHelper.post(256);
                            // VIP state and the price list are only fetched after a valid user is
                            // stored, so both requests run right after a successful load.
                            checkVipState();
                            getVipPriceInfo();
                        }
                    }

                    @Override
                    public void onFail(int code, String failMsg) {
                        super.onFail(code, failMsg);
                        UserBean.getInstance().setLoadUserFinished(true);
                        UserBean.getInstance().setNeedUserReload(true);
                        EventHelper.post(257);
                    }
                }));
    }

    /**
     * 查询会员状态
     */
    public void checkVipState() {
        addDisposable(MainModel.checkVip()
                .subscribeWith(new BaseLoadingObserver<CheckVipInfo>(createLoading()) {
                    @Override
                    public void onSuccess(CheckVipInfo result) {
                        // Both the success and the failure path mark loading as finished, so
                        // anything waiting on this flag always sees an end; only the reload flag
                        // tells the two paths apart.
                        UserBean.getInstance().setLoadVipFinished(true);
                        UserBean.getInstance().setNeedVipReload(false);
                        UserBean.getInstance().updateVip(result);
                        EventHelper.post(259);
                    }

                    @Override
                    public void onFail(int code, String failMsg) {
                        super.onFail(code, failMsg);
                        UserBean.getInstance().setLoadVipFinished(true);
                        UserBean.getInstance().setNeedVipReload(true);
                        EventHelper.post(260);
                    }
                }));
    }

    /**
     * 获取VIP列表及升级信息
     * V3版本，增加升级信息
     */
    public void getVipPriceInfo() {
        addDisposable(VipModel.getVipPriceInfoV3()
                .subscribeWith(new BaseLoadingObserver<List<VipPriceInfo>>(createLoading()) {
                    @Override
                    public void onSuccess(List<VipPriceInfo> result) {
                        List<VipPriceInfo> dataList = new ArrayList<>();
                        VipPriceInfo vipUpgradeInfo = null;
                        // Splits the response so that the entry with code "sjyj" becomes the
                        // upgrade info and every other entry goes to the list. For [A, sjyj, B]
                        // the view gets [A, B]. If several entries have that code, the last one
                        // wins.
                        for (VipPriceInfo info : result) {
                            if (TextUtils.equals(info.getCode(), "sjyj")) {
                                vipUpgradeInfo = info;
                            } else {
                                dataList.add(info);
                            }
                        }

                        UserBean.getInstance().setLoadVipUpgradeFinished(true);
                        // With no "sjyj" entry the upgrade data is flagged for reload, but the
                        // view still receives the remaining list.
                        if (vipUpgradeInfo != null) {
                            UserBean.getInstance().setNeedVipUpgradeReload(false);
                            UserBean.getInstance().setVipUpgradeInfo(vipUpgradeInfo);
                        } else {
                            UserBean.getInstance().setNeedVipUpgradeReload(true);
                        }
                        if (getView() != null) {
                            getView().getVipPriceInfoSuccess(dataList);
                        }
                    }

                    @Override
                    public void onFail(int code, String failMsg) {
                        super.onFail(code, failMsg);
                        UserBean.getInstance().setLoadVipUpgradeFinished(true);
                        UserBean.getInstance().setNeedVipUpgradeReload(true);
                    }
                }));
    }

    /**
     * 获取VIP优惠券
     */
    public void getVipDiscountInfo() {
        addDisposable(VipModel.getVipDiscountInfo()
                .subscribeWith(new BaseLoadingObserver<VipDiscountInfo>(createLoading()) {
                    @Override
                    public void onSuccess(VipDiscountInfo result) {
                        // The discount is stored in UserBean before the view is told, so screens
                        // that read UserBean later see the same value.
                        UserBean.getInstance().setLoadVipDiscountFinished(true);
                        UserBean.getInstance().setNeedVipDiscountReload(false);

                        UserBean.getInstance().setVipDiscountInfo(result);
                        if (getView() != null) {
                            getView().getVipDiscountInfoSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int code, String failMsg) {
                        super.onFail(code, failMsg);
                        UserBean.getInstance().setLoadVipDiscountFinished(true);
                        UserBean.getInstance().setNeedVipDiscountReload(true);
                    }
                }));
    }

    /**
     * 获取VIP协议
     */
    public void getVipProtocolInfo() {
        addDisposable(VipModel.getVipProtocolInfo()
                .subscribeWith(new BaseLoadingObserver<VipProtocolInfo>(createLoading()) {
                    // Only a success callback is overridden; failure handling is left to
                    // BaseLoadingObserver.
                    @Override
                    public void onSuccess(VipProtocolInfo result) {
                        if (getView() != null) {
                            getView().getVipProtocolInfoSuccess(result);
                        }
                    }
                }));
    }

    /**
     * 启动微信支付
     */
    public void startWepay(VipPriceInfo priceInfo) {
        // Cleared first so that an order from an earlier attempt can never be polled if this
        // attempt fails before a new order is stored.
        mWepayOrderInfo = null;
        addDisposable(MainModel.checkVip()
                .flatMap(vipInfo -> {
                    // Fresh VIP state is fetched before each purchase and stored as in
                    // checkVipState, so a user who already has the forever VIP is stopped with a
                    // message before any order is created.
                    if (vipInfo.getCode() == 200 &&
                            vipInfo.getData() != null) {
                        UserBean.getInstance().setLoadVipFinished(true);
                        UserBean.getInstance().setNeedVipReload(false);
                        UserBean.getInstance().updateVip(vipInfo.getData());
                        EventHelper.post(259);

                        if (UserBean.getInstance().isForeverVip()) {
                            return Observable.error(new Throwable(UIUtil.getString(R.string.already_forever_vip)));
                        } else {
                            return VipModel.wepayOrder(priceInfo);
                        }
                    } else {
                        return Observable.error(new Throwable(vipInfo.getMsg()));
                    }
                })
                .flatMap(orderData -> {
                    if (orderData.getCode() == 200 &&
                            orderData.getData() != null) {
                        // The order is saved in the field because the next flatMap only receives
                        // the WeChat response and still needs the order number.
                        mWepayOrderInfo = orderData.getData();
                        WepayOrderInfo info = orderData.getData();
                        // The order object is turned into a Map<String, String> by a JSON round
                        // trip: serialize it, then parse it as a string map for the WeChat pay
                        // request.
                        return WechatManager.getInstance().sendPayRequest(GsonUtil.jsonToMap(GsonUtil.objToJson(info), new TypeToken<Map<String, String>>() {
                        }));
                    } else {
                        return Observable.error(new Throwable(orderData.getMsg()));
                    }
                })
                .flatMap(data -> {
                    Timber.d("wepay result: %s", data.getStatus());
                    // Only a "success" status from WeChat leads to asking the server for the real
                    // trade state. "user_cancel" turns into the localized cancel message, and any
                    // other status becomes the error text.
                    if (TextUtils.equals(data.getStatus(), "success") &&
                            mWepayOrderInfo != null) {
                        return VipModel.wepayResult(mWepayOrderInfo.getOrder_num())
                                .doOnNext(result -> {
                                    // Each check throws an IOException, so a non-200 code, missing
                                    // data or a trade state other than
                                    // WechatManager.STATE_TRADE_SUCCESS all count as "not yet
                                    // paid" and trigger the retry below.
                                    if (result.getCode() != 200) {
                                        throw new IOException(result.getMsg());
                                    }
                                    WepayResultInfo info = result.getData();
                                    if (info == null) {
                                        throw new IOException(NetworkConstants.DATA_IS_NULL_DESC);
                                    }
                                    if (!TextUtils.equals(info.getTrade_state(), WechatManager.STATE_TRADE_SUCCESS)) {
                                        throw new IOException(info.getTrade_state());
                                    }
                                })
                                .retry(throwable -> {
                                    // RxJava never passes a null error, so this predicate returns
                                    // true for every failure. The server is queried again until
                                    // the trade reports success or the subscription is disposed.
                                    if (throwable != null) {
                                        Timber.d("get wepay result retry: %s", throwable.getMessage());
                                        return true;
                                    }
                                    return false;
                                });
                    } else if (TextUtils.equals(data.getStatus(), "user_cancel")) {
                        return Observable.error(new Throwable(UIUtil.getString(R.string.pay_cancel)));
                    } else {
                        return Observable.error(new Throwable(data.getStatus()));
                    }
                })
                .subscribeWith(new BaseLoadingObserver<WepayResultInfo>(createLoading()) {
                    @Override
                    public void onSuccess(WepayResultInfo result) {
                        // VIP state is flagged for reload rather than updated here, and event 261
                        // is sent with postSticky before the view is told.
                        UserBean.getInstance().setNeedVipReload(true);
                        EventHelper.postSticky(261);

                        if (getView() != null) {
                            getView().wepaySuccess();
                        }
                    }
                }));
    }


    /**
     * 启动支付宝支付
     */
    public void startAlipay(VipPriceInfo priceInfo) {
        // Reset for the same reason as in startWepay: the result poll must not use an earlier
        // attempt's order.
        mAlipayOrderInfo = null;
        addDisposable(MainModel.checkVip()
                .flatMap(vipInfo -> {
                    if (vipInfo.getCode() == 200 &&
                            vipInfo.getData() != null) {
                        UserBean.getInstance().setLoadVipFinished(true);
                        UserBean.getInstance().setNeedVipReload(false);
                        UserBean.getInstance().updateVip(vipInfo.getData());
                        EventHelper.post(259);

                        if (UserBean.getInstance().isForeverVip()) {
                            return Observable.error(new Throwable(UIUtil.getString(R.string.already_forever_vip)));
                        } else {
                            return VipModel.alipayOrder(priceInfo);
                        }
                    } else {
                        return Observable.error(new Throwable(vipInfo.getMsg()));
                    }
                })
                .flatMap(orderData -> {
                    // The Alipay SDK needs the view's activity. If the view or its activity is
                    // gone, the chain errors with the order response's message, even when the
                    // order itself succeeded.
                    if (orderData.getCode() == 200 &&
                            orderData.getData() != null &&
                            getView() != null &&
                            getView().getAttachActivity() != null) {
                        mAlipayOrderInfo = orderData.getData();
                        return AlipayManager.getInstance().startPay(getView().getAttachActivity(),
                                mAlipayOrderInfo.getBody());
                    } else {
                        return Observable.error(new Throwable(orderData.getMsg()));
                    }
                })
                .flatMap(data -> {
                    Timber.d("wepay result: %s", data.getStatus());
                    if (TextUtils.equals(data.getStatus(), "success") &&
                            mAlipayOrderInfo != null) {
                        // Alipay status is queried with both the order number and the buying app
                        // id of the stored order.
                        return VipModel.alipayResult(mAlipayOrderInfo.getOrder_num(),
                                mAlipayOrderInfo.getBuy_app_id())
                                .doOnNext(result -> {
                                    if (result.getCode() != 200) {
                                        throw new IOException(result.getMsg());
                                    }
                                    AlipayResultInfo info = result.getData();
                                    if (info == null) {
                                        throw new IOException(NetworkConstants.DATA_IS_NULL_DESC);
                                    }
                                    // Matching the WeChat flow, any trade status other than
                                    // AlipayManager.STATUS_TRADE_SUCCESS throws and is retried
                                    // through the predicate below.
                                    if (!TextUtils.equals(info.getTrade_status(), AlipayManager.STATUS_TRADE_SUCCESS)) {
                                        throw new IOException(info.getTrade_status());
                                    }
                                })
                                .retry(throwable -> {
                                    if (throwable != null) {
                                        Timber.d("get alipay result retry: %s", throwable.getMessage());
                                        return true;
                                    }
                                    return false;
                                });
                    } else if (TextUtils.equals(data.getStatus(), "user_cancel")) {
                        return Observable.error(new Throwable(UIUtil.getString(R.string.pay_cancel)));
                    } else {
                        return Observable.error(new Throwable(data.getStatus()));
                    }
                })
                .subscribeWith(new BaseLoadingObserver<AlipayResultInfo>(createLoading()) {
                    @Override
                    public void onSuccess(AlipayResultInfo result) {
                        UserBean.getInstance().setNeedVipReload(true);
                        EventHelper.postSticky(261);

                        if (getView() != null) {
                            getView().alipaySuccess();
                        }
                    }
                }));
    }

    /**
     * 一键登录
     */
    public void oneKeyLogin(String token) {
        addDisposable(LoginModel.oneKeyLogin(token)
                .subscribeWith(new BaseLoadingObserver<Object>(createLoading()) {
                    @Override
                    public void onSuccess(Object result) {
                        // Login success posts event 258 before the view callback, so other
                        // listeners are notified even when the view is gone.
                        EventHelper.post(258);

                        if (getView() != null) {
                            getView().oneKeyLoginSuccess();
                        }
                    }
                }));
    }

    /**
     * 微信登录
     */
    public void wechatLogin() {
        addDisposable(WechatManager.getInstance().sendAuthRequest()
                .map(data -> {
                    Timber.d("status: %s", data.getStatus());
                    if (TextUtils.equals(data.getStatus(), "success") &&
                            !TextUtils.isEmpty(data.getResult())) {
                        return data.getResult();
                    } else if (TextUtils.equals(data.getStatus(), "user_cancel")) {
                        throw new IOException(UIUtil.getString(R.string.login_cancel));
                    } else {
                        throw new IOException(data.getStatus());
                    }
                })
                .flatMap(LoginModel::wechatLogin)
                .subscribeWith(new BaseLoadingObserver<Object>(createLoading()) {
                    @Override
                    public void onSuccess(Object result) {
                        EventHelper.post(258);

                        if (getView() != null) {
                            getView().wechatLoginSuccess();
                        }
                    }
                })
        );
    }

    /**
     * Builds a new dialog for each request, tied to the current activity. It returns null when the
     * view or its activity is gone, so the observer then gets no dialog.
     */
    private LoadingDialog createLoading() {
        if (getView() != null && getView().getAttachActivity() != null) {
            return new LoadingDialog.Builder(getView().getAttachActivity()).build();
        }
        return null;
    }

    /**
     * 开启倒计时
     *
     * @param endTime 倒计时剩余时长(毫秒)
     */
    public void startCountdown(long endTime) {
        // A running countdown is never restarted; the call is ignored until it ends or is stopped.
        if (isStartedCountdown()) return;
        mCurEndTime = endTime;
        // At this point a task can only be absent or already disposed, so this just releases a
        // stale disposed handle before the new one replaces it.
        stopCountdown();
        long period = 90L; //精度
        // Emits endTime / 90 ticks, the first immediately and then every 90 ms on the io
        // scheduler, handled on the main thread. With endTime = 900 there are 10 ticks, numbered 0
        // to 9. An endTime below 90 gives zero ticks, so the countdown completes at once.
        addDisposable(mCountdownTask = Observable.intervalRange(0L, endTime / period, 0L, period, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(l -> {
                    // Remaining time is derived from the tick index instead of being decremented,
                    // so it cannot drift. With 900 ms, ticks 0 to 9 report 900, 810, …, 90.
                    mCurEndTime = endTime - l * period;
                    if (getView() != null) {
                        getView().onTimeUpdate(mCurEndTime);
                    }
                })
                .doOnComplete(() -> {
                    // On completion the remaining time is forced to 0 and the handle is cleared,
                    // so isStartedCountdown reports false and a new countdown may start.
                    mCurEndTime = 0;
                    mCountdownTask = null;
                    if (getView() != null) {
                        getView().onTimeUpdate(mCurEndTime);
                        getView().onTimeEnd();
                    }
                })
                .doOnDispose(() -> {
                    // Runs only on an explicit dispose, such as stopCountdown, and hands the view
                    // the last remaining time so it can resume or display it.
                    if (getView() != null) {
                        getView().onTimeStop(mCurEndTime);
                    }
                })
                .subscribe());
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        // The task is taken out of the presenter's tracked disposables first, then disposed, which
        // fires onTimeStop, and then the handle is cleared.
        if (mCountdownTask != null) {
            removeDisposable(mCountdownTask);
            mCountdownTask.dispose();
            mCountdownTask = null;
        }
    }

    /**
     * 是否正在倒计时
     * @return true-正在倒计时 false-未开始或者已结束倒计时
     */
    public boolean isStartedCountdown() {
        // A disposed handle counts as not running, so a countdown disposed from elsewhere can be
        // restarted.
        return mCountdownTask != null && !mCountdownTask.isDisposed();
    }
}
