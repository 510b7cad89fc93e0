/*
 * Drives the login screen. It requests an SMS verification code and runs a 60-second countdown,
 * and it performs phone, one-key and WeChat login through LoginModel. Each request goes through a
 * BaseLoadingObserver that is given a dialog from createLoading, and it is registered with
 * addDisposable. Each successful login posts event 258 before it tells the view; MainPresenter
 * answers that event by reloading user info.
 */
package com.teldavex.common.mvp.presenter;

import android.text.TextUtils;

import com.teldavex.common.R;
import com.teldavex.common.api.response.VerifyInfo;
import com.teldavex.common.mvp.model.LoginModel;
import com.teldavex.common.mvp.view.LoginView;
import com.teldavex.core.base.BaseRxPresenter;
import com.teldavex.core.event.EventHelper;
import com.teldavex.core.network.observer.BaseLoadingObserver;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.LoadingDialog;
import com.teldavex.thirdsdk.wechat.WechatManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class LoginPresenter extends BaseRxPresenter<LoginView> {

  /**
   * Holds the running countdown, or null when no timer runs. The same object is also tracked
   * through addDisposable.
   */
  private Disposable mCountDown;

  public void getVerifyCode(String phone) {
    addDisposable(
        LoginModel.getVerifyCode(phone).subscribeWith(new BaseLoadingObserver<VerifyInfo>(createLoading()) {
          @Override
          public void onSuccess(VerifyInfo data) {
            startCountDown();
          }

          @Override
          public void onFail(int code, String msg) {
            super.onFail(code, msg);
            // super.onFail still runs first, so the base failure handling is kept even when code
            // 100 starts the timer.
            if (code == 100) {
              // 返回码为100时同样开启倒计时
              startCountDown();
            }
          }
        })
    );
  }

  public void phoneLogin(String phone, String verifyCode) {
    addDisposable(
        LoginModel.phoneLogin(phone, verifyCode).subscribeWith(new BaseLoadingObserver<Object>(createLoading()) {
          @Override
          public void onSuccess(Object data) {
            // 登录成功后发送消息, 然后再通知view
            EventHelper.post(258);
            // The view may have been unbound while the request was in flight.
            if (getView() != null) {
              getView().phoneLoginSuccess();
            }
          }
        })
    );
  }

  public void oneKeyLogin(String token) {
    addDisposable(
        LoginModel.oneKeyLogin(token).subscribeWith(new BaseLoadingObserver<Object>(createLoading()) {
          @Override
          public void onSuccess(Object data) {
            // 登录成功后发送消息, 然后再通知view
            EventHelper.post(258);
            if (getView() != null) {
              getView().oneKeyLoginSuccess();
            }
          }
        })
    );
  }

  public void wechatLogin() {
    addDisposable(
        WechatManager.getInstance().sendAuthRequest()
            .map(result -> {
              // Only status "success" with a non-empty result yields an auth code. "user_cancel"
              // fails with the localized login_cancel text, and any other status fails with the
              // status itself as the message. A thrown IOException skips flatMap and reaches the
              // observer as an error.
              if (TextUtils.equals(result.getStatus(), "success") &&
                  !TextUtils.isEmpty(result.getResult())) {
                return result.getResult();
              } else if (TextUtils.equals(result.getStatus(), "user_cancel")) {
                throw new IOException(UIUtil.getString(R.string.login_cancel));
              }
              throw new IOException(result.getStatus());
            })
            .flatMap(authCode -> LoginModel.wechatLogin(authCode))
            .subscribeWith(new BaseLoadingObserver<Object>(createLoading()) {
              @Override
              public void onSuccess(Object data) {
                // 登录成功后发送消息, 然后再通知view
                EventHelper.post(258);
                if (getView() != null) {
                  getView().wechatLoginSuccess();
                }
              }
            })
    );
  }

  public void startCountDown() {
    // Cancels any earlier timer, so calling getVerifyCode again does not leave two timers updating
    // the view.
    stopCountDown();
    int second = 60;
    // Emits 0 at once and then 1 to 60, one per second. updateTimer therefore shows 60 down to 0;
    // for example, tick 15 shows 45.
    mCountDown = Observable.intervalRange(0, second + 1, 0, 1, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(v -> {
          if (getView() != null) {
            getView().updateTimer((int) (second - v));
          }
        }).subscribe();

    addDisposable(mCountDown);
  }

  public void stopCountDown() {
    if (mCountDown != null) {
      // Removes the timer from the tracked disposables before disposing it, so the base presenter
      // no longer holds it.
      removeDisposable(mCountDown);
      mCountDown.dispose();
      mCountDown = null;
    }
  }

  /**
   * Returns null when no view or activity is attached.
   */
  private LoadingDialog createLoading() {
    if (getView() != null && getView().getAttachActivity() != null) {
      return new LoadingDialog.Builder(getView().getAttachActivity()).build();
    }
    return null;
  }
}
