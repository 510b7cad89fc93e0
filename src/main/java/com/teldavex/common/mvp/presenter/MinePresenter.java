/*
 * Backs the "mine" screen. It offers one-key and WeChat login and a manual update check, and it
 * relays user-data events to the view. An EventSubscriber registered in bindView calls
 * onLoadUserFinish when event 256 arrives and onCheckVipFinish when event 259 arrives.
 * MainPresenter posts those two events after user info and VIP status load. Successful logins post
 * event 258, which makes MainPresenter reload user info; that reload then produces the events this
 * presenter listens for. Network calls use BaseLoadingObserver with a dialog from createLoading,
 * and each is tracked through addDisposable.
 */
package com.teldavex.common.mvp.presenter;

import android.text.TextUtils;

import com.teldavex.common.R;
import com.teldavex.common.api.response.VersionInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.mvp.model.LoginModel;
import com.teldavex.common.mvp.model.MainModel;
import com.teldavex.common.mvp.view.MineView;
import com.teldavex.core.base.BaseRxPresenter;
import com.teldavex.core.event.EventHelper;
import com.teldavex.core.event.EventMessage;
import com.teldavex.core.event.EventSubscriber;
import com.teldavex.core.network.observer.BaseLoadingObserver;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.LoadingDialog;
import com.teldavex.thirdsdk.wechat.WechatManager;

import java.io.IOException;

import timber.log.Timber;

public class MinePresenter extends BaseRxPresenter<MineView> {

  /**
   * Set back to null on unregister, so binding again builds and registers a new subscriber.
   */
  private EventSubscriber mSubscriber;

  private void registerSubscriber() {
    if (mSubscriber == null) {
      mSubscriber = new EventSubscriber() {
        @Override
        public void onReceiveEvent(EventMessage<?> event) {

          // Events other than 256 and 259 are ignored. The view is checked each time because
          // events can arrive after unbind has begun.
          if (event.getType() == 256) {
            if (getView() != null) {
              getView().onLoadUserFinish();
            }
          } else if (event.getType() == 259) {
            if (getView() != null) {
              getView().onCheckVipFinish();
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

  @Override
  public void bindView(MineView view) {
    super.bindView(view);
    // Registered after super.bindView, so the handlers see the newly bound view.
    registerSubscriber();
  }

  @Override
  public void unbindView() {
    super.unbindView();
    // Unregisters on unbind so that events are not delivered to a detached view.
    unregisterSubscriber();
  }

  /**
   * Posts 258 before telling the view, so the user reload in MainPresenter starts first.
   */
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
              // Logs the raw SDK status before it is mapped to an auth code or an IOException.
              Timber.d("status: %s", result.getStatus());
              // Only "success" with a non-empty result continues. "user_cancel" fails with the
              // login_cancel string, and any other status fails with the status as the message.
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

  public void checkUpdate() {
    addDisposable(
        MainModel.checkVersion().subscribeWith(new BaseLoadingObserver<VersionInfo>(createLoading()) {
          @Override
          public void onSuccess(VersionInfo data) {
            // 版本检查成功, 更新UserBean
            UserBean.getInstance().setLoadVersionFinished(true);
            // Only a successful check updates UserBean. A failure goes to the default handling of
            // BaseLoadingObserver and leaves the flags as they were.
            UserBean.getInstance().setNeedVersionReload(false);

            // 保存版本信息
            UserBean.getInstance().setVersionInfo(data);

            // 通知更新
            if (getView() != null) {
              // The fetched VersionInfo is not inspected here; after it is stored, the view is
              // told checkNoNewVersion.
              getView().checkNoNewVersion();
            }
          }
        })
    );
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
