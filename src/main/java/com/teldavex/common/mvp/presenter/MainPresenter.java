/*
 * Loads the signed-in user's state in a chain and stores each result in the UserBean singleton.
 * loadUserInfo continues into checkVipState and getUserType only for a real user id. checkVipState
 * then picks the discount or the upgrade lookup from the VIP status. Each step sets a finished
 * flag and a reload flag on UserBean, and it posts an event on both success and failure so that
 * listeners can go on. An EventSubscriber registered in bindView restarts these steps when events
 * such as 258 arrive, for example after a login.
 */
package com.teldavex.common.mvp.presenter;

import android.text.TextUtils;

import com.teldavex.common.api.response.CheckVipInfo;
import com.teldavex.common.api.response.UserInfo;
import com.teldavex.common.api.response.UserTypeInfo;
import com.teldavex.common.api.response.VersionInfo;
import com.teldavex.common.api.response.VipDiscountInfo;
import com.teldavex.common.api.response.VipPriceInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.mvp.model.MainModel;
import com.teldavex.common.mvp.model.VipModel;
import com.teldavex.common.mvp.view.MainView;
import com.teldavex.core.base.BaseRxPresenter;
import com.teldavex.core.event.EventHelper;
import com.teldavex.core.event.EventMessage;
import com.teldavex.core.event.EventSubscriber;
import com.teldavex.core.network.observer.BaseObserver;

import java.util.List;

import timber.log.Timber;

public class MainPresenter extends BaseRxPresenter<MainView> {

  /**
   * Created lazily and set back to null on unregister, so a later bind makes a fresh subscriber.
   */
  private EventSubscriber mSubscriber;

  /**
   * 加载用户信息
   */
  public void loadUserInfo() {
    addDisposable(
        MainModel.loadUserInfo().subscribeWith(new BaseObserver<UserInfo>() {
          @Override
          public void onSuccess(UserInfo data) {

            // Set before branching, so the finished flag is true whatever the id turns out to be.
            UserBean.getInstance().setLoadUserFinished(true);

            // An id of zero or less is treated as not signed in. In that case no user info is
            // stored, and the VIP and type lookups are not started.
            if (data.getUser_info().getId() <= 0) {
              // 不是登录用户需要重新加载信息
              UserBean.getInstance().setNeedUserReload(true);
              EventHelper.post(257);
            } else {
              UserBean.getInstance().setNeedUserReload(false);
              UserBean.getInstance().setInfo(data.getUser_info());
              EventHelper.post(256);

              // 用户已登录, 可以接着加载VIP信息
              checkVipState();
              // 用户已登录, 可以接着加载用户的分类信息
              getUserType();
            }

          }

          @Override
          public void onFail(int code, String msg) {

            // On failure the flags match the not-signed-in case, and the same event 257 is posted,
            // so listeners see one outcome.
            UserBean.getInstance().setLoadUserFinished(true);
            // 用户信息加载失败, 发布需要重新加载的消息
            UserBean.getInstance().setNeedUserReload(true);
            EventHelper.post(257);
          }
        })
    );
  }

  /**
   * 检查VIP状态
   */
  public void checkVipState() {
    addDisposable(
        MainModel.checkVip().subscribeWith(new BaseObserver<CheckVipInfo>() {
          @Override
          public void onSuccess(CheckVipInfo data) {

            // Flags and VIP data are updated before event 259, so listeners read the new state.
            UserBean.getInstance().setLoadVipFinished(true);
            UserBean.getInstance().setNeedVipReload(false);

            // 更新VIP成功后, 发出更新VIP信息成功的事件
            UserBean.getInstance().updateVip(data);
            EventHelper.post(259);

            // 根据VIP状态, 再决定接下来的流程
            if (!UserBean.getInstance().isVip()) {
              // 若是非VIP, 则可以加载VIP优惠信息
              getVipDiscountInfo();
            } else if (!UserBean.getInstance().isForeverVip()) {
              // 若是永久VIP, 则不需要再加载升级信息
              // 若是VIP但不是永久VIP, 则可以再加载VIP升级信息
              getVipUpgradeInfo();
            }
          }

          @Override
          public void onFail(int code, String msg) {

            // 接口异常也需要发送事件来触发接下来的流程
            UserBean.getInstance().setLoadVipFinished(true);
            // Only the failure path posts 260. Success posts 259.
            UserBean.getInstance().setNeedVipReload(true);
            EventHelper.post(260);
          }
        })
    );
  }

  /**
   * 获取用户分类信息
   */
  public void getUserType() {
    addDisposable(
        MainModel.getUserType().subscribeWith(new BaseObserver<UserTypeInfo>() {
          @Override
          public void onSuccess(UserTypeInfo data) {
            // 分类信息获取成功, 更新UserBean
            UserBean.getInstance().setLoadTypeFinished(true);
            UserBean.getInstance().setNeedTypeReload(false);

            // Stored before event 262 is posted, so listeners see the new type.
            UserBean.getInstance().updateUserType(data.getUser_type());
            EventHelper.post(262);
          }

          @Override
          public void onFail(int code, String msg) {
            UserBean.getInstance().setLoadTypeFinished(true);
            UserBean.getInstance().setNeedTypeReload(true);
            // 接口异常也需要发送事件来触发接下来的流程
            EventHelper.post(263);
          }
        })
    );
  }

  /**
   * 检查版本
   */
  public void checkVersion() {
    addDisposable(
        MainModel.checkVersion().subscribeWith(new BaseObserver<VersionInfo>() {
          @Override
          public void onSuccess(VersionInfo data) {
            // 版本检查成功, 更新UserBean
            UserBean.getInstance().setLoadVersionFinished(true);
            // The version is saved and event 265 is posted before the view gets the data. On
            // failure the view is not called; only event 272 is posted.
            UserBean.getInstance().setNeedVersionReload(false);

            // 保存版本信息
            UserBean.getInstance().setVersionInfo(data);
            EventHelper.post(265);
            // 通知更新
            if (getView() != null) {
              getView().checkVersionFinish(data);
            }
          }

          @Override
          public void onFail(int code, String msg) {

            UserBean.getInstance().setLoadVersionFinished(true);
            UserBean.getInstance().setNeedVersionReload(true);
            // 接口异常也需要发送事件来触发接下来的流程
            EventHelper.post(272);
          }
        })
    );
  }

  /**
   * 获取VIP升级列表中的信息
   */
  public void getVipUpgradeInfo() {
    addDisposable(
        VipModel.getVipPriceInfoV3().subscribeWith(new BaseObserver<List<VipPriceInfo>>() {
          @Override
          public void onSuccess(List<VipPriceInfo> data) {
            UserBean.getInstance().setLoadVipUpgradeFinished(true);

            VipPriceInfo info = null;
            // Takes the first entry whose code equals "sjyj". With an empty list, or with no
            // match, info stays null.
            for (VipPriceInfo item : data) {
              if (TextUtils.equals(item.getCode(), "sjyj")) {
                info = item;
                break;
              }
            }

            if (info != null) {
              UserBean.getInstance().setNeedVipUpgradeReload(false);
              UserBean.getInstance().setVipUpgradeInfo(info);
              // 更新VIP升级Tip
              EventHelper.post(276);
            } else {
              // A missing entry takes the same path as a failed request: the reload flag is set
              // and event 277 is posted.
              UserBean.getInstance().setNeedVipUpgradeReload(true);
              // 为了流程进行，所以接口异常或者没有数据（结果为空）也需要通知
              EventHelper.post(277);
            }
          }

          @Override
          public void onFail(int code, String msg) {
            UserBean.getInstance().setLoadVipUpgradeFinished(true);
            UserBean.getInstance().setNeedVipUpgradeReload(true);
            // 为了流程进行，所以接口异常也需要通知
            EventHelper.post(277);
          }
        })
    );
  }

  /**
   * 获取VIP优惠信息
   */
  public void getVipDiscountInfo() {
    addDisposable(
        VipModel.getVipDiscountInfo().subscribeWith(new BaseObserver<VipDiscountInfo>() {
          @Override
          public void onSuccess(VipDiscountInfo data) {
            UserBean.getInstance().setLoadVipDiscountFinished(true);
            UserBean.getInstance().setNeedVipDiscountReload(false);

            UserBean.getInstance().setVipDiscountInfo(data);
            EventHelper.post(274);
          }

          @Override
          public void onFail(int code, String msg) {
            UserBean.getInstance().setLoadVipDiscountFinished(true);
            UserBean.getInstance().setNeedVipDiscountReload(true);
            // 需要发送通知, 用来驱动接下来的流程进行
            EventHelper.post(275);
          }
        })
    );
  }

  public void navToHome() {
    // The result is only logged, and no view or UserBean state changes either way.
    addDisposable(
        MainModel.navToHome().subscribe(o -> {
          Timber.d("navToHome success");
        }, e -> {
          Timber.d("navToHome failed, msg: %s", e.getMessage());
        })
    );
  }

  private void registerSubscriber() {
    // Builds the subscriber only once, but each call to this method registers it again.
    if (mSubscriber == null) {
      mSubscriber = new EventSubscriber() {
        @Override
        public void onReceiveEvent(EventMessage<?> event) {
          // Event 258 is posted by the login presenters after a successful login, so a bound
          // MainPresenter reloads user info then. Events 264 and 273 rerun the type and version
          // lookups.
          if (event.getType() == 258) {
            loadUserInfo();
          } else if (event.getType() == 264) {
            getUserType();
          } else if (event.getType() == 273) {
            checkVersion();
          }
        }

        @Override
        public void onReceiveStickyEvent(EventMessage<?> stickyEvent) {
          // 注册前已经发布的消息, 需要捕获
          if (stickyEvent.getType() == 261) {
            checkVipState();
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
  public void bindView(MainView view) {
    super.bindView(view);
    // Registration follows super.bindView, so event handlers that call getView find the new view.
    registerSubscriber();
  }

  @Override
  public void unbindView() {
    super.unbindView();
    // Unregisters on unbind so that events no longer start requests for a detached view.
    unregisterSubscriber();
  }
}
