/*
 * Decides what happens after launch: until the user accepts the privacy dialog nothing else
 * starts, and once acceptance is stored under allow_privacy it sets up third-party SDKs, records
 * the launch, and asks the presenter to load the user and check the version. The ad SDK's init
 * result picks the exit path: on success a splash ad is shown in the container and its close calls
 * finishCountDown, while an init or ad failure hands off to the presenter's countdown.
 * finishCountDown opens MainActivity and, for a fully loaded non-VIP user, the VIP page too.
 */
package com.teldavex.common.activity;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;

import com.google.ar.core.ArCoreApk;
import com.teldavex.common.R;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.databinding.ActivitySplashBinding;
import com.teldavex.common.mvp.presenter.SplashPresenter;
import com.teldavex.common.mvp.view.SplashView;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.utils.DateUtil;
import com.teldavex.core.utils.DeviceIdUtil;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.SPUtil;
import com.teldavex.core.utils.SpanUtil;
import com.teldavex.core.utils.StringUtil;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.AlterDialog;
import com.teldavex.core.view.WebActivity;
import com.teldavex.thirdsdk.gromore.ADManager;
import com.teldavex.thirdsdk.oaid.OAIDManager;
import com.teldavex.thirdsdk.qiniu.QiniuManager;
import com.teldavex.thirdsdk.umeng.UmengManger;
import com.teldavex.thirdsdk.wechat.WechatManager;

import timber.log.Timber;

public class SplashActivity extends BaseActivity<ActivitySplashBinding, SplashView, SplashPresenter> implements SplashView {
    @Override
    protected void initWindow() {
        super.initWindow();
        SystemUIUtil.setHideNavigation(getWindow());
        SystemUIUtil.setStatusBarColor(getWindow(), Color.TRANSPARENT, false);
        SystemUIUtil.setStatusBarTextMode(getWindow(), true);
    }

    @Override
    protected void initView() {
        super.initView();
        mBinding.ivLogo.setImageDrawable(GlobalUtil.getAppIcon());
        mBinding.tvName.setText(GlobalUtil.getAppName());
    }

    @Override
    protected void initData() {
        super.initData();
        // Only the dialog's agree button writes this flag, so once accepted, later launches skip
        // the dialog.
        if (SPUtil.getBoolean("allow_privacy", false)) {
            startEnter();
        } else {
            showPrivacyRequestDialog();
        }
    }

    /**
     * 用户同意隐私政策后，开始初始化加载
     */
    private void startEnter() {
        // SDK setup runs first, so the analytics manager is initialized before uploadLaunch
        // reports the open-app event through it.
        initThirdSDK();
        uploadLaunch();
        mPresenter.loadUserInfo();
        mPresenter.checkVersion();
    }

    private void initThirdSDK() {
        //获取设备id
        DeviceIdUtil.getDeviceId();
        //初始化OAID
        OAIDManager.getInstance().init(GlobalUtil.getAppContext());
        //初始化友盟
        UmengManger.getInstance().init(GlobalUtil.getAppContext());
        //初始化微信
        WechatManager.getInstance().init(GlobalUtil.getAppContext());
        // 初始化七牛云
        QiniuManager.getInstance().init(GlobalUtil.getAppContext());
        //初始化gromoreSDK
        ADManager.getInstance().init(GlobalUtil.getAppContext(), new ADManager.AdInitObserver() {
            @Override
            protected void onSuccess() {
                //初始化成功后，加载广告
                loadSplashAd();
            }

            @Override
            protected void onFailed(Throwable throwable) {
                //开屏广告初始化失败，进入首页
                mPresenter.startCountDown();
            }
        });

        //获取是否支持ar功能
        ArCoreApk arCoreApk = ArCoreApk.getInstance();
        arCoreApk.checkAvailability(GlobalUtil.getAppContext());
    }

    private void uploadLaunch() {
        // The flag defaults to true, so only the first run after install marks first launch and
        // stores the registration time; the flag is then set false.
        if (SPUtil.getBoolean("first_launch", true)) {
            //首次安装
            Timber.d("first launch app");
            //标记首次启动
            UserBean.getInstance().setFirstLaunch(true);
            //记录初次注册时间
            SPUtil.put("first_reg_time", DateUtil.getCurTimestamp());
            SPUtil.put("first_launch", false);
        }
        //上报用户启动事件
        mPresenter.launchApp();
        //友盟事件上报
        UmengManger.getInstance().onEventReport(UmengManger.EVENT_OPEN_APP);
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        ADManager.getInstance().showSplashAd(mBinding.flContainer, new ADManager.AdStateObserver() {
            @Override
            protected void onClose() {
                //关闭开屏之后进入首页
                finishCountDown();
            }

            @Override
            protected void onError(Throwable error) {
                //开屏广告加载失败，进入首页
                mPresenter.startCountDown();
            }
        });
    }

    /**
     * 展示隐私政策弹窗
     */
    private void showPrivacyRequestDialog() {
        String privacyPolicyTips = StringUtil.format(R.string.privacy_policy_tips, GlobalUtil.getAppName());
        showTipsDialog(privacyPolicyTips, UIUtil.getString(R.string.out_of_use),
                UIUtil.getString(R.string.agree), false);
    }

    private void showPrivacyRefuseDialog() {
        String privacyRefuseTips = UIUtil.getString(R.string.privacy_policy_tips_after_refuse);
        showTipsDialog(privacyRefuseTips, UIUtil.getString(R.string.disagree),
                UIUtil.getString(R.string.agree_and_use), true);
    }

    /**
     * 加载文字点击、颜色变化的文字
     */
    private void showTipsDialog(String content, String cancel, String confirm, boolean exit) {
        int color = UIUtil.getColor(com.teldavex.core.R.color.subject);
        // 第一个数组为两段可点击文字的起点，第二个数组为对应终点
        SpannableStringBuilder spannableStringBuilder = SpanUtil.clickSpan(content, color, false,
                new int[]{content.indexOf("《"), content.lastIndexOf("《")},
                new int[]{content.indexOf("》") + 1, content.lastIndexOf("》") + 1},
                (widget, index) -> {
                    // Index 0 is the first bracketed span and opens the user agreement; any other
                    // index opens the privacy policy.
                    if (index == 0) {
                        WebActivity.start(getAttachActivity(),
                                "https://legal.example/user_agreement.html",
                                UIUtil.getString(R.string.user_protocol));
                    } else {
                        WebActivity.start(getAttachActivity(),
                                "https://legal.example/privacy.html",
                                UIUtil.getString(R.string.privacy_policy));
                    }
                });

        new AlterDialog.Builder(this)
                .setCancelable(false)
                .setShowClose(false)
                .setShowIcon(false)
                .setShowHint(true)
                .setShowBottom(true)
                .setTitle(UIUtil.getString(R.string.friendly_tips))
                .setHintSpanBuilder(spannableStringBuilder)
                .setNegative(cancel, (dialog, which) -> {
                    dialog.dismiss();
                    // The first dialog has exit false and answers a refusal with the second
                    // dialog; refusing that one, with exit true, finishes the splash.
                    if (!exit) {
                        showPrivacyRefuseDialog();
                    } else {
                        finish();
                    }
                })
                .setPositive(confirm, (dialog, which) -> {
                    dialog.dismiss();
                    // Acceptance is stored before startEnter, so the next launch goes straight to
                    // startEnter from initData.
                    SPUtil.put("allow_privacy", true);
                    startEnter();
                })
                .show();
    }

    /**
     * 开屏后跳转目标
     */
    @Override
    public void finishCountDown() {
        MainActivity.start(this);
        // Example: a user with version and VIP data loaded, no reload pending, isChecking false
        // and no VIP fails every test, so the VIP page opens over MainActivity; any other case
        // only finishes the splash.
        if (!UserBean.getInstance().isLoadVersionFinished() || UserBean.getInstance().isNeedVersionReload() || UserBean.getInstance().isChecking() ||
                !UserBean.getInstance().isLoadVipFinished() || UserBean.getInstance().isNeedVipReload() || UserBean.getInstance().isVip()) {
            //启动页弹窗前置条件：版本与会员加载成功，且目前处于非会员状态
            finish();
            return;
        }
        // The flag records that the VIP page came up at launch, and launch_cold is the source tag
        // passed to VipActivity.
        UserBean.getInstance().setShowVipOnLaunch(true);
        VipActivity.start(getAttachActivity(), "launch_cold");
        finish();
    }

    @Override
    protected SplashView createView() {
        return this;
    }

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    protected ActivitySplashBinding initBinding(LayoutInflater inflater) {
        return ActivitySplashBinding.inflate(inflater);
    }
}
