/*
 * Runs the login screen with four routes: phone number plus verification code, startWechatLogin,
 * and one-key login through the QiniuManager auth page. Each click handler validates its input
 * locally and then calls LoginPresenter. The presenter answers through the LoginView callbacks:
 * updateTimer drives the code countdown, and each login route has its own success method that sets
 * RESULT_OK and finishes. The phone and wechat routes require the agreement checkbox; the one-key
 * route instead gives the auth page its own agreement prompt. A lazily built loading dialog covers
 * the one-key flow and is hidden on SDK error or whenever the activity pauses.
 */
package com.teldavex.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;

import com.qiniu.qlogin_core.QCallback;
import com.teldavex.common.R;
import com.teldavex.common.databinding.ActivityLoginBinding;
import com.teldavex.common.mvp.presenter.LoginPresenter;
import com.teldavex.common.mvp.view.LoginView;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.SpanUtil;
import com.teldavex.core.utils.StringUtil;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.core.utils.ToastUtil;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.LoadingDialog;
import com.teldavex.core.view.WebActivity;
import com.teldavex.thirdsdk.qiniu.QiniuManager;

import timber.log.Timber;

public class LoginActivity extends BaseActivity<ActivityLoginBinding, LoginView, LoginPresenter>
        implements LoginView {

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Built on the first showLoading call and reused afterwards. It is null before that, which
     * hideLoading tolerates.
     */
    private LoadingDialog mLoading;

    @Override
    protected void initWindow() {
        super.initWindow();
        SystemUIUtil.setStatusBarMode(getWindow(), true, Color.WHITE);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle();
        initPrivacy();
        mBinding.tvTimer.setOnClickListener(v -> getVerifyCode());
        mBinding.tvLogin.setOnClickListener(v -> startLogin());
        mBinding.tvWechat.setOnClickListener(v -> startWechatLogin());
        mBinding.tvOneKey.setOnClickListener(v -> startOneKeyLogin());
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected ActivityLoginBinding initBinding(LayoutInflater inflater) {
        return ActivityLoginBinding.inflate(inflater);
    }

    @Override
    protected LoginView createView() {
        return this;
    }

    private void setTitle() {
        mBinding.viewTitle.ivBack.setOnClickListener(v -> finish());
        mBinding.viewTitle.tvTitle.setVisibility(View.GONE);
    }

    private void initPrivacy() {
        String agreement = StringUtil.format(R.string.user_protocol_quote_format, GlobalUtil.getAppName());//用户协议
        String privacy = UIUtil.getString(R.string.privacy_policy_quote);//隐私政策
        String content = StringUtil.format(R.string.login_privacy_protocol, agreement, privacy);
        int color = UIUtil.getColor(com.teldavex.core.R.color.subject);
        // Each span runs from a 《 to its matching 》, with +1 taking in the closing bracket. The
        // first span uses the first pair and the second uses the last pair, so in "agree 《A》 and
        // 《B》" the first span is [6, 9). If the text holds only one bracketed pair, both spans
        // cover the same text.
        int[] start = {content.indexOf("《"), content.lastIndexOf("《")};
        int[] end = {content.indexOf("》") + 1, content.lastIndexOf("》") + 1};
        SpannableStringBuilder builder = SpanUtil.clickSpan(content, color, false, start, end, (v, position) -> {
            // Position 0 is the first span and opens the agreement page; any other position opens
            // the privacy policy page.
            if (position == 0) {
                WebActivity.start(getAttachActivity(), "https://docs.example/app/user_agreement.html", UIUtil.getString(R.string.user_protocol));
            } else {
                WebActivity.start(getAttachActivity(), "https://docs.example/app/privacy.html", UIUtil.getString(R.string.privacy_policy));
            }
        });
        // LinkMovementMethod is what lets the clickable spans receive taps. The transparent
        // highlight stops the tapped link from flashing a background color.
        mBinding.tvPrivacy.setHighlightColor(Color.TRANSPARENT);
        mBinding.tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.tvPrivacy.setText(builder);
    }

    private void getVerifyCode() {
        // The number is validated before a code is requested, and the same trimmed text is what
        // gets sent.
        if (!checkPhone()) {
            return;
        }
        String phone = mBinding.etPhone.getText().toString().trim();
        mPresenter.getVerifyCode(phone);
    }

    @Override
    public void updateTimer(int time) {
        // The presenter drives this countdown. A positive count shows the remaining time and
        // blocks repeat requests; zero or below restores the regain label and makes the button
        // clickable again.
        if (time > 0) {
            mBinding.tvTimer.setText(StringUtil.format(R.string.count_down, time));
            mBinding.tvTimer.setClickable(false);
        } else {
            mBinding.tvTimer.setText(R.string.regain);
            mBinding.tvTimer.setClickable(true);
        }
    }

    /**
     * Checks run in order: null text, empty after trimming, then StringUtil's phone format test.
     * The first failure shows its own toast and returns false.
     */
    private boolean checkPhone() {
        if (null == mBinding.etPhone.getText()) {
            ToastUtil.showToast(R.string.please_input_phone);
            return false;
        }
        String phone = mBinding.etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.please_input_phone);
            return false;
        }
        if (!StringUtil.isPhoneValid(phone)) {
            ToastUtil.showToast(R.string.please_input_correct_phone);
            return false;
        }
        return true;
    }

    private boolean checkVerify() {
        // Uses the same three-step order as checkPhone, applied to the code field with its own
        // toasts.
        if (null == mBinding.etCode.getText()) {
            ToastUtil.showToast(R.string.please_input_verify);
            return false;
        }
        String code = mBinding.etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(R.string.please_input_verify);
            return false;
        }
        if (!StringUtil.isVerifyCodeValid(code)) {
            ToastUtil.showToast(R.string.please_input_correct_code);
            return false;
        }
        return true;
    }

    private boolean checkPrivacy() {
        if (!mBinding.cbAllow.isChecked()) {
            ToastUtil.showToast(R.string.please_check_privacy);
            return false;
        }
        return true;
    }

    private void startLogin() {
        // Checks the phone, then the code, then the agreement box, stopping at the first failure
        // so only one toast shows. The values are trimmed again afterwards because the checks
        // return only a flag.
        if (!checkPhone()) {
            return;
        }
        if (!checkVerify()) {
            return;
        }
        if (!checkPrivacy()) {
            return;
        }
        String phone = mBinding.etPhone.getText().toString().trim();
        String code = mBinding.etCode.getText().toString().trim();
        mPresenter.phoneLogin(phone, code);
    }

    @Override
    public void phoneLoginSuccess() {
        ToastUtil.showToast(R.string.login_success);
        // RESULT_OK lets a caller that started this screen for a result tell a finished login
        // apart from a back press, which leaves the default canceled result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void startWechatLogin() {
        // This route needs only the agreement checkbox; there is no phone or code to validate.
        if (!checkPrivacy()) {
            return;
        }
        mPresenter.wechatLogin();
    }

    @Override
    public void wechatLoginSuccess() {
        ToastUtil.showToast(R.string.login_success);
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void startOneKeyLogin() {
        // The dialog goes up before the auth page opens. This class hides it on SDK error and in
        // onPause, but not in the success callback.
        showLoading();
        // The page builder hands the SDK the agreement prompt, the full privacy text and the
        // agreement link, with the link drawn in the subject color.
        QiniuManager.getInstance().openAuth(getAttachActivity(), new QiniuManager.PageBuilder()
                .setType(QiniuManager.TYPE_NULL)
                .setTipText(UIUtil.getString(R.string.please_check_privacy))
                .setPrivacyText(UIUtil.getString(R.string.login_privacy_protocol))
                .setOtherPrivacyText(StringUtil.format(R.string.user_protocol_quote_format, GlobalUtil.getAppName()))
                .setOtherPrivacyColor(UIUtil.getColor(com.teldavex.core.R.color.subject))
                .setOtherPrivacyUrl("https://docs.example/app/user_agreement.html")
                .setPrivacyListener((context, urlString, title) -> {
                    // A link matching the agreement address opens with the agreement title. Any
                    // other link opens with the title the SDK passed in, stripped of 《 and 》. The
                    // listener returns true in every case.
                    if ("https://docs.example/app/user_agreement.html".equals(urlString)) {
                        WebActivity.start(context, urlString, UIUtil.getString(R.string.user_protocol));
                    } else {
                        WebActivity.start(context, urlString, title.replace("《", "").replace("》", ""));
                    }
                    return true;
                })
                .setCallback(new QCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        // Only a fixed message is logged; the token itself goes straight to the
                        // presenter.
                        Timber.d("token received");
                        mPresenter.oneKeyLogin(token);
                    }

                    @Override
                    public void onError(int code, String description) {
                        Timber.d("onError, code: %d, msg: %s", code, description);
                        hideLoading();
                        // A user cancel ends without a toast; every other error code shows the
                        // failure message.
                        if (code != QiniuManager.USER_CANCEL) {
                            ToastUtil.showToast(R.string.one_key_login_failed);
                        }
                    }
                }));
    }

    @Override
    public void oneKeyLoginSuccess() {
        ToastUtil.showToast(R.string.login_success);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Builds the dialog on first use and skips showing it if it is already visible, so repeated
     * taps do not stack show calls.
     */
    private void showLoading() {
        if (null == mLoading) {
            mLoading = new LoadingDialog.Builder(getAttachActivity()).build();
        }
        if (!mLoading.isShowing()) {
            mLoading.showLoading();
        }
    }

    private void hideLoading() {
        if (null != mLoading) {
            mLoading.hideLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideLoading();
    }
}
