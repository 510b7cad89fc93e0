/*
 * Builds the personal profile screen from the UserBean singleton: a status-bar spacer and title,
 * five option rows, a username label, and a membership card. The username label's text and click
 * action depend on which account fields are filled in. Login goes through the QiniuManager one-key
 * auth page, whose callbacks pass a token or a WeChat request to MinePresenter. The presenter
 * answers through the MineView methods, which redraw the label or the card. The membership
 * launcher is registered in initArgs before any click can use it, and isOpenVipFromDialog ties
 * each VipActivity launch to the result that comes back.
 */
package com.teldavex.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qiniu.qlogin_core.QCallback;
import com.teldavex.common.R;
import com.teldavex.common.activity.LoginActivity;
import com.teldavex.common.activity.SettingActivity;
import com.teldavex.common.activity.VipActivity;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.databinding.FragmentMineBinding;
import com.teldavex.common.dialog.VipDiscountDialog;
import com.teldavex.common.mvp.presenter.MinePresenter;
import com.teldavex.common.mvp.view.MineView;
import com.teldavex.core.base.BaseFragment;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.StringUtil;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.core.utils.ToastUtil;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.LoadingDialog;
import com.teldavex.core.view.WebActivity;
import com.teldavex.thirdsdk.qiniu.QiniuManager;

import timber.log.Timber;

/**
 * 我的
 */
public class MineFragment extends BaseFragment<FragmentMineBinding, MineView, MinePresenter> implements MineView {
    /**
     * Created lazily by showLoading and set back to null by hideLoading, so each login attempt
     * builds a fresh dialog for the current activity.
     */
    private LoadingDialog mLoading;

    //是否在弹窗里面点击开通会员
    private boolean isOpenVipFromDialog;

    //开通会员
    private ActivityResultLauncher<Intent> mVipLauncher;

    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
        // registerForActivityResult must run before the fragment is started, so it is done during
        // setup rather than inside a click handler; every VipActivity result is delivered to
        // backFromVip.
        mVipLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::backFromVip);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle();
        initOption();
        // Both sections are drawn from UserBean as it stands now; onLoadUserFinish and
        // onCheckVipFinish redraw them after the presenter finishes loading.
        updateUserInfo();
        updateVip();
    }

    private void setTitle() {
        // Without a Context the status bar height cannot be read, so the spacer and title keep
        // their inflated state.
        if (getContext() == null) {
            return;
        }
        ViewGroup.LayoutParams params = mBinding.statusBar.getLayoutParams();
        // The spacer gets the same height as the system status bar, which pushes the title below
        // it.
        params.height = SystemUIUtil.getStatusBarHeight(getContext());
        mBinding.statusBar.setLayoutParams(params);

        mBinding.viewTitle.ivBack.setVisibility(View.GONE);
        mBinding.viewTitle.tvTitle.setText(R.string.personal_profile);
    }

    private void initOption() {
        mBinding.viewProtocol.tvTitle.setText(R.string.user_protocol);
        // Every option row is an included layout with its own tvTitle; the icon goes in the left
        // slot, and 0 leaves the top, right and bottom slots empty.
        mBinding.viewProtocol.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_protocol, 0, 0, 0);
        mBinding.viewProtocol.getRoot().setOnClickListener((v) -> {
            WebActivity.start(getAttachActivity(), "https://company.example/user_agreement.html", UIUtil.getString(R.string.user_protocol));
        });

        mBinding.viewPrivacy.tvTitle.setText(R.string.privacy_policy);
        mBinding.viewPrivacy.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_privacy, 0, 0, 0);
        mBinding.viewPrivacy.getRoot().setOnClickListener((v) -> {
            WebActivity.start(getAttachActivity(), "https://company.example/privacy.html", UIUtil.getString(R.string.privacy_policy));
        });

        mBinding.viewService.tvTitle.setText(R.string.contact_service);
        mBinding.viewService.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chat, 0, 0, 0);
        mBinding.viewService.getRoot().setOnClickListener((v) -> startServiceActivity());

        mBinding.viewSetting.tvTitle.setText(R.string.setting);
        mBinding.viewSetting.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_setting, 0, 0, 0);
        mBinding.viewSetting.getRoot().setOnClickListener((v) -> startSettingActivity());

        mBinding.viewUpgrade.tvTitle.setText(R.string.check_upgrade);
        mBinding.viewUpgrade.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_upgrade, 0, 0, 0);
        mBinding.viewUpgrade.getRoot().setOnClickListener((v) -> startCheckUpdate());
    }

    private void updateUserInfo() {
        // The label uses the first non-empty value in this order: phone, nickname, uid, then the
        // not-logged-in text. For example, an empty phone and a nickname of "Tom" show the
        // nickname, and tapping the label opens one-key login.
        String phone = UserBean.getInstance().getPhone();

        String nickname = UserBean.getInstance().getNickname();
        String uid = UserBean.getInstance().getUid();
        if (!TextUtils.isEmpty(phone)) {
            mBinding.tvUsername.setText(StringUtil.format(R.string.user_nickname, StringUtil.formatPhone(phone)));
            // An account with a phone number has no login action, so the label is made
            // non-clickable even if an earlier render attached a listener.
            mBinding.tvUsername.setClickable(false);
        } else if (!TextUtils.isEmpty(nickname)) {
            mBinding.tvUsername.setText(StringUtil.format(R.string.user_nickname, nickname));
            mBinding.tvUsername.setOnClickListener((v) -> {
                // Third-party accounts are offered only the phone option; other accounts get
                // WeChat and phone, combined as bit flags with OR.
                if (UserBean.getInstance().isThirdLogin()) {
                    startOneKeyLogin(QiniuManager.TYPE_SHOW_PHONE);
                } else {
                    startOneKeyLogin(QiniuManager.TYPE_SHOW_WECHAT | QiniuManager.TYPE_SHOW_PHONE);
                }
            });
        } else if (!TextUtils.isEmpty(uid)) {
            mBinding.tvUsername.setText(StringUtil.format(R.string.user_nickname, uid));
            mBinding.tvUsername.setOnClickListener((v) -> startOneKeyLogin(QiniuManager.TYPE_SHOW_WECHAT | QiniuManager.TYPE_SHOW_PHONE));
        } else {
            mBinding.tvUsername.setText(R.string.not_login);
            mBinding.tvUsername.setClickable(false);
        }
    }

    private void updateVip() {
        // The listener is attached in every case; only permanent members then have the card made
        // non-clickable.
        mBinding.clVip.setOnClickListener((v) -> startVipActivity(false, "user_center"));

        if (UserBean.getInstance().isVip()) {
            mBinding.ivVip.setVisibility(View.VISIBLE);
            mBinding.clVip.setBackgroundResource(R.drawable.image_mine_vip_opened);
            mBinding.tvOpen.setText(R.string.renew_vip);
            if (UserBean.getInstance().isForeverVip()) {
                // A permanent membership shows the forever text where other members see their
                // expiry date.
                mBinding.tvState.setText(StringUtil.format(R.string.vip_expired_format, UIUtil.getString(R.string.forever)));
                mBinding.clVip.setClickable(false);
            } else {
                mBinding.tvState.setText(StringUtil.format(R.string.vip_expired_format, UserBean.getInstance().getVipDate()));
                mBinding.clVip.setClickable(true);
            }
        } else {
            mBinding.ivVip.setVisibility(View.GONE);
            mBinding.clVip.setBackgroundResource(R.drawable.image_mine_vip_unopened);
            mBinding.tvOpen.setText(R.string.open_immediately);
            mBinding.tvState.setText(R.string.mine_vip_desc);
        }
    }

    /**
     * 打开开通会员界面
     */
    private void startVipActivity(boolean isFromDialog, String fromKey) {
        // Records whether this launch came from the discount dialog, so backFromVip can tell the
        // two kinds of launch apart.
        this.isOpenVipFromDialog = isFromDialog;
        VipActivity.start(mVipLauncher, getAttachActivity(), fromKey);
    }

    private void backFromVip(ActivityResult result) {
        // The discount dialog appears only when the result is not OK, the launch did not come from
        // the dialog, and the user is still not a member. Example: the user opens membership from
        // the card and backs out, so the dialog shows. If they tap open in the dialog and back out
        // again, the flag is now true and no second dialog appears.
        if (result.getResultCode() != Activity.RESULT_OK && !isOpenVipFromDialog && !UserBean.getInstance().isVip()) {
            //不是弹窗触发 && 也没有开通会员成功，才弹出优惠弹窗
            showVipDiscountDialog();
        }
    }

    /**
     * 显示VIP优惠弹窗
     */
    private void showVipDiscountDialog() {
        VipDiscountDialog dialog = new VipDiscountDialog(getAttachActivity(), UserBean.getInstance().getVipDiscountInfo());
        dialog.setOnActionClickListener((customDialog, view) -> {
            // Only the tv_open action dismisses the dialog and relaunches membership; other action
            // ids are ignored here.
            if (view.getId() == R.id.tv_open) {
                customDialog.dismiss();

                startVipActivity(true, "redpackage_alert");
            }
        });
        dialog.show();
    }

    /**
     * 启动一键登录
     */
    private void startOneKeyLogin(int type) {
        // The loading dialog stays up while the auth page is open. onError hides it, and onSuccess
        // leaves it to onPause.
        showLoading();
        QiniuManager.getInstance().openAuth(
                getAttachActivity(),
                new QiniuManager.PageBuilder()
                        .setType(type)
                        .setIconPhone(R.drawable.icon_phone_login)
                        .setIconWechat(R.drawable.icon_wechat_login)
                        .setTipText(UIUtil.getString(R.string.please_check_privacy))
                        .setPrivacyText(UIUtil.getString(R.string.login_privacy_protocol))//隐私协议
                        .setOtherPrivacyText(StringUtil.format(R.string.user_protocol_quote_format, GlobalUtil.getAppName()))//与APP其他的协议一致
                        .setOtherPrivacyColor(UIUtil.getColor(com.teldavex.core.R.color.subject))
                        .setOtherPrivacyUrl("https://company.example/user_agreement.html")
                        .setOtherListener((view, isSelectPrivacy) -> {
                            // The WeChat icon goes through the privacy-checkbox check first; the
                            // phone icon goes straight to the form login.
                            if (view.getId() == com.teldavex.thirdsdk.R.id.iv_wechat) {
                                startWechatLogin(isSelectPrivacy);
                            } else if (view.getId() == com.teldavex.thirdsdk.R.id.iv_phone) {
                                startLoginActivity();
                            }
                        })
                        .setPrivacyListener((context, url, title) -> {
                            // The user agreement link gets the localized protocol title; any other
                            // link uses the supplied title with the book-title marks stripped out.
                            if ("https://company.example/user_agreement.html".equals(url)) {
                                WebActivity.start(context, url, UIUtil.getString(R.string.user_protocol));
                            } else {
                                WebActivity.start(context, url, title.replace("《", "").replace("》", ""));
                            }
                            return true;
                        })
                        .setCallback(new QCallback<String>() {
                            @Override
                            public void onSuccess(String token) {
                                Timber.d("one key login token received");
                                // The token goes to the presenter, which reports success through
                                // oneKeyLoginSuccess.
                                mPresenter.oneKeyLogin(token);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                hideLoading();
                                //1011：用户取消，不提示
                                if (code != QiniuManager.USER_CANCEL) {
                                    ToastUtil.showToast(R.string.one_key_login_failed);
                                    startLoginActivity();
                                }
                            }
                        }));
    }

    /**
     * 微信登录
     */
    private void startWechatLogin(boolean isSelectPrivacy) {
        // Without the privacy box ticked, the auth page stays open and only a toast is shown.
        if (!isSelectPrivacy) {
            ToastUtil.showToast(R.string.please_check_privacy);
            return;
        }
        // The auth page is closed before the presenter starts the WeChat login.
        QiniuManager.getInstance().closeAuth();
        mPresenter.wechatLogin();
    }

    /**
     * 启动手机号登录
     */
    private void startLoginActivity() {
        // Used by the phone icon and as the fallback after a failed one-key login; both close the
        // one-key page before the form login opens.
        QiniuManager.getInstance().closeAuth();
        LoginActivity.start(getAttachActivity());
    }

    private void showLoading() {
        if (mLoading == null) {
            mLoading = new LoadingDialog.Builder(getAttachActivity()).build();
        }
        // The isShowing guard stops repeated taps from showing the same dialog twice.
        if (!mLoading.isShowing()) {
            mLoading.showLoading();
        }
    }

    private void hideLoading() {
        if (mLoading != null) {
            mLoading.hideLoading();
            // Cleared so the next showLoading builds a new dialog instead of reusing a dismissed
            // one.
            mLoading = null;
        }
    }

    private void startServiceActivity() {
        // Opens the customer service chat in the in-app web page, titled with the contact-service
        // string.
        WebActivity.start(getAttachActivity(),
                "https://ykf-webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=http://app.example/&urlTitle=AI%E6%89%AB%E6%8F%8F%E5%B0%8F%E5%8A%A9%E6%89%8B&language=ZHCN&otherParams={%22agent%22:%228000%22,%22peerId%22:%22YOUR_PEER_ID%22}",
                UIUtil.getString(R.string.contact_service));
    }

    private void startSettingActivity() {
        SettingActivity.start(getAttachActivity());
    }

    private void startCheckUpdate() {
        // When there is no newer version, the presenter answers through checkNoNewVersion.
        mPresenter.checkUpdate();
    }

    @Override
    public void onLoadUserFinish() {
        // Re-running updateUserInfo recomputes both the label text and its click behaviour for the
        // new account state.
        updateUserInfo();
    }

    @Override
    public void onCheckVipFinish() {
        updateVip();
    }

    @Override
    public void oneKeyLoginSuccess() {
        ToastUtil.showToast(R.string.login_success);
    }

    @Override
    public void wechatLoginSuccess() {
        ToastUtil.showToast(R.string.login_success);
    }

    @Override
    public void checkNoNewVersion() {
        ToastUtil.showToast(R.string.already_last_version);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground dismisses any loading dialog left from a login attempt, including
        // the success path, which never hides it.
        hideLoading();
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    protected FragmentMineBinding initBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false because the fragment host attaches the returned root view
        // itself.
        return FragmentMineBinding.inflate(inflater, container, false);
    }

    @Override
    protected MineView createView() {
        // The fragment is its own MineView, so presenter callbacks land in the methods above.
        return this;
    }
}
