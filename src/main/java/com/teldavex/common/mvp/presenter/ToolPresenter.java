/*
 * Loads the tool list for ToolView and refreshes user and VIP state. While a view is bound, it
 * forwards VIP-state and VIP-discount events from EventHelper to that view. The subscriber is
 * registered in bindView and unregistered and dropped in unbindView. loadUserInfo and
 * checkVipState store results in UserBean and post events 256, 257, 259 and 260, and a valid user
 * load goes on to checkVipState.
 */
package com.teldavex.common.mvp.presenter;

import com.teldavex.common.api.response.CheckVipInfo;
import com.teldavex.common.api.response.UserInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.mvp.model.MainModel;
import com.teldavex.common.mvp.model.ToolModel;
import com.teldavex.common.mvp.view.ToolView;
import com.teldavex.core.base.BaseRxPresenter;
import com.teldavex.core.event.EventHelper;
import com.teldavex.core.event.EventMessage;
import com.teldavex.core.event.EventSubscriber;
import com.teldavex.core.network.observer.BaseLoadingObserver;
import com.teldavex.core.view.LoadingDialog;

public class ToolPresenter extends BaseRxPresenter<ToolView> {
    /**
     * Null before the first bind and after unbindView; set from registerSubscriber until
     * unregisterSubscriber clears it.
     */
    private EventSubscriber mSubscriber;

    private void registerSubscriber() {
        // An existing subscriber is reused rather than replaced, but EventHelper.register is
        // called on every bind.
        if (mSubscriber == null) {
            mSubscriber = new EventSubscriber() {
                @Override
                public void onReceiveEvent(EventMessage<?> message) {
                    // vip state loaded
                    if (message.getType() == 259) {
                        if (getView() != null) {
                            getView().onCheckVipFinish();
                        }
                        // The return keeps a 259 event from also being tested against 274.
                        return;
                    }
                    // vip discount loaded
                    if (message.getType() == 274) {
                        if (getView() != null) {
                            getView().onGetVipDiscountFinish();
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
            // Clearing the field makes the next bind build a new subscriber.
            mSubscriber = null;
        }
    }

    @Override
    public void bindView(ToolView view) {
        // The view is set before the subscriber is registered, so getView() is already non-null
        // when events start being forwarded.
        super.bindView(view);
        registerSubscriber();
    }

    @Override
    public void unbindView() {
        // The view is unbound before unregistering; an event arriving in between is dropped by the
        // getView() null checks.
        super.unbindView();
        unregisterSubscriber();
    }

    /**
     * No loading dialog is shown here, and on error the raw Throwable goes to getToolListFailed.
     */
    public void getToolList() {
        addDisposable(ToolModel.getToolList().subscribe(list -> {
            if (getView() != null) {
                getView().getToolListSuccess(list);
            }
        }, throwable -> {
            if (getView() != null) {
                getView().getToolListFailed(throwable);
            }
        }));
    }

    /**
     * Uses the same rules as loadUserInfo in OperatePresenter: the user load is marked finished
     * either way, and an id of 0 or less counts as failure and posts 257.
     */
    public void loadUserInfo() {
        addDisposable(MainModel.loadUserInfo()
                .subscribeWith(new BaseLoadingObserver<UserInfo>(createLoading()) {
                    @Override
                    public void onSuccess(UserInfo data) {
                        UserBean.getInstance().setLoadUserFinished(true);
                        if (data.getUser_info().getId() <= 0) {
                            UserBean.getInstance().setNeedUserReload(true);
                            // user info load failed
                            EventHelper.post(257);
                            return;
                        }
                        UserBean.getInstance().setNeedUserReload(false);
                        UserBean.getInstance().setInfo(data.getUser_info());
                        // user info loaded
                        EventHelper.post(256);

                        checkVipState();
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
     * This presenter's own subscriber also listens for the 259 posted here, so a bound view can
     * get onCheckVipFinish as well as checkVipFinish.
     */
    public void checkVipState() {
        addDisposable(MainModel.checkVip().subscribeWith(new BaseLoadingObserver<CheckVipInfo>(createLoading()) {
            @Override
            public void onSuccess(CheckVipInfo data) {
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(false);
                UserBean.getInstance().updateVip(data);
                // vip state loaded
                EventHelper.post(259);

                if (getView() != null) {
                    getView().checkVipFinish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(true);
                // vip state load failed
                EventHelper.post(260);
            }
        }));
    }

    /**
     * Returns null when no view or attached activity exists; otherwise it builds a new dialog for
     * each request.
     */
    private LoadingDialog createLoading() {
        if (getView() == null || getView().getAttachActivity() == null) {
            return null;
        }
        return new LoadingDialog.Builder(getView().getAttachActivity()).build();
    }
}
