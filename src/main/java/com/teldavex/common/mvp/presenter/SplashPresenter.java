/*
 * Drives the startup work of the splash screen: user info, VIP state, user type, version, a
 * one-time enter report, an app-launch ping and a three-second countdown. Results are stored in
 * the UserBean singleton with a finished flag and a reload flag for each item. These requests show
 * no loading dialog and post no events. A valid user load goes on to checkVipState and
 * getUserType, and to reportEnter until SPUtil holds is_upload_active as true.
 */
package com.teldavex.common.mvp.presenter;

import com.teldavex.common.api.response.CheckVipInfo;
import com.teldavex.common.api.response.UserInfo;
import com.teldavex.common.api.response.UserTypeInfo;
import com.teldavex.common.api.response.VersionInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.mvp.model.MainModel;
import com.teldavex.common.mvp.view.SplashView;
import com.teldavex.core.base.BaseRxPresenter;
import com.teldavex.core.network.observer.BaseObserver;
import com.teldavex.core.utils.SPUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.EOFException;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SplashPresenter extends BaseRxPresenter<SplashView> {
    /**
     * On failure only the UserBean flags change; the observer's base onFail is not called.
     */
    public void loadUserInfo() {
        addDisposable(MainModel.loadUserInfo()
                .subscribeWith(new BaseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        UserBean.getInstance().setLoadUserFinished(true);
                        // An id of 0 or less counts as no user: the reload flag is set and none of
                        // the follow-up requests are made.
                        if (data.getUser_info().getId() <= 0) {
                            UserBean.getInstance().setNeedUserReload(true);
                            return;
                        }
                        UserBean.getInstance().setNeedUserReload(false);
                        UserBean.getInstance().setInfo(data.getUser_info());

                        // The enter report is sent only until reportEnter has stored the flag, so
                        // later launches skip it.
                        if (!SPUtil.getBoolean("is_upload_active", false)) {
                            reportEnter();
                        }
                        checkVipState();
                        getUserType();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        UserBean.getInstance().setLoadUserFinished(true);
                        UserBean.getInstance().setNeedUserReload(true);
                    }
                }));
    }

    /**
     * Both outcomes mark the VIP load finished and differ only in the reload flag; only success
     * passes data to updateVip.
     */
    public void checkVipState() {
        addDisposable(MainModel.checkVip().subscribeWith(new BaseObserver<CheckVipInfo>() {
            @Override
            public void onSuccess(CheckVipInfo data) {
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(false);
                UserBean.getInstance().updateVip(data);
            }

            @Override
            public void onFail(int code, String msg) {
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(true);
            }
        }));
    }

    /**
     * Stores the user type from the response through UserBean.updateUserType. Failure instead
     * marks the type for reload, and both outcomes set the finished flag.
     */
    public void getUserType() {
        addDisposable(MainModel.getUserType().subscribeWith(new BaseObserver<UserTypeInfo>() {
            @Override
            public void onSuccess(UserTypeInfo data) {
                UserBean.getInstance().setLoadTypeFinished(true);
                UserBean.getInstance().setNeedTypeReload(false);
                UserBean.getInstance().updateUserType(data.getUser_type());
            }

            @Override
            public void onFail(int code, String msg) {
                UserBean.getInstance().setLoadTypeFinished(true);
                UserBean.getInstance().setNeedTypeReload(true);
            }
        }));
    }

    /**
     * Stores the VersionInfo in UserBean. Success and failure both mark the version load finished
     * and differ in the reload flag.
     */
    public void checkVersion() {
        addDisposable(MainModel.checkVersion().subscribeWith(new BaseObserver<VersionInfo>() {
            @Override
            public void onSuccess(VersionInfo data) {
                UserBean.getInstance().setLoadVersionFinished(true);
                UserBean.getInstance().setNeedVersionReload(false);
                UserBean.getInstance().setVersionInfo(data);
            }

            @Override
            public void onFail(int code, String msg) {
                UserBean.getInstance().setLoadVersionFinished(true);
                UserBean.getInstance().setNeedVersionReload(true);
            }
        }));
    }

    public void startCountDown() {
        // Emits once after 3 seconds. finishCountDown runs from doOnComplete on the main thread,
        // and only while a view is bound. If the Disposable is disposed before the timer fires,
        // the callback does not run.
        Observable<Long> time = Observable.timer(3, TimeUnit.SECONDS);
        addDisposable(time.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (getView() != null) {
                        getView().finishCountDown();
                    }
                })
                .subscribe());
    }

    /**
     * Only the outcome is logged; nothing is stored.
     */
    public void launchApp() {
        addDisposable(MainModel.launchApp().subscribe(
                o -> Timber.d("launchApp success"),
                e -> Timber.d("launchApp failed, msg: %s", e.getMessage())));
    }

    /**
     * On success it stores is_upload_active as true, which stops loadUserInfo from sending the
     * report again.
     */
    public void reportEnter() {
        addDisposable(MainModel.reportEnter().subscribe(o -> {
            Timber.d("reportEnter success");
            SPUtil.put("is_upload_active", true);
        }, e -> {
            // an empty response body also counts as success
            if (e instanceof EOFException) {
                Timber.d("reportEnter success");
                SPUtil.put("is_upload_active", true);
            } else {
                Timber.d("reportEnter failed, msg: %s", e.getMessage());
            }
        }));
    }
}
