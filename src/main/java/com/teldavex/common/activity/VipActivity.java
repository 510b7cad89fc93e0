/*
 * Sells VIP through VipPresenter: it lists privileges and price options, runs the discount
 * countdown, shows the purchase protocol, and pays by WeChat or Alipay. initData sends the
 * requests, and each answer arrives on its own success callback, which fills an adapter or a view.
 * Tapping an option sets mPrice and shows the pay ways that option offers. startPay then checks
 * the protocol box, sends a user with no phone and no third-party login through the one-key login
 * sheet, and otherwise starts the chosen payment. A paid order reports Umeng events and finishes
 * with RESULT_OK.
 */
package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qiniu.qlogin_core.QCallback;
import com.teldavex.common.R;
import com.teldavex.common.api.response.VipDiscountInfo;
import com.teldavex.common.api.response.VipPriceInfo;
import com.teldavex.common.api.response.VipProtocolInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.bean.VipPrivilegeBean;
import com.teldavex.common.databinding.ActivityVipBinding;
import com.teldavex.common.mvp.presenter.VipPresenter;
import com.teldavex.common.mvp.view.VipView;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.StringUtil;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.core.utils.ToastUtil;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.WebActivity;
import com.teldavex.thirdsdk.qiniu.QiniuManager;
import com.teldavex.thirdsdk.umeng.UmengManger;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The VIP purchase page: privileges, price options, the discount countdown and the protocol. A
 * visitor logs in before paying; a paid order ends the page with RESULT_OK. from tells where it
 * was opened.
 */
public class VipActivity extends BaseActivity<ActivityVipBinding, VipView, VipPresenter> implements VipView {
    /**
     * Extra key for the entry point; initData sends its value to Umeng under the same key with the
     * page-enter event.
     */
    public static final String FROM = "from";

    private BaseQuickAdapter<VipPriceInfo, BaseViewHolder> mPriceAdapter;
    private BaseQuickAdapter<VipPrivilegeBean, BaseViewHolder> mPrivilegeAdapter;
    // the chosen price option and pay way
    private VipPriceInfo mPrice;
    /**
     * isWxpay starts true, so WeChat stays chosen when the first option offers both ways.
     */
    private boolean isWxpay = true;
    /**
     * Null when the server sends no protocol; startPay then skips the checkbox test.
     */
    private VipProtocolInfo.ProtocolDTO mProtocol;

    public static void start(Context context, String from) {
        context.startActivity(new Intent(context, VipActivity.class).putExtra(FROM, from));
    }

    /**
     * Opens the page through a launcher, so the caller receives RESULT_OK after a paid order.
     */
    public static void start(ActivityResultLauncher<Intent> launcher, Context context, String from) {
        launcher.launch(new Intent(context, VipActivity.class).putExtra(FROM, from));
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        SystemUIUtil.setStatusBarMode(getWindow(), true, Color.WHITE);
    }

    @Override
    protected void initView() {
        super.initView();
        mBinding.viewTitle.ivBack.setOnClickListener(v -> finish());
        mBinding.viewTitle.tvTitle.setText(R.string.vip_title);

        mPriceAdapter = new BaseQuickAdapter<VipPriceInfo, BaseViewHolder>(R.layout.item_vip_price) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, VipPriceInfo info) {
                // Rows are compared with mPrice by identity, so selectPrice has to redraw the
                // whole list to move the highlight.
                holder.itemView.setSelected(info == mPrice);
                holder.setText(R.id.tv_desc, info.getDesc())
                        .setText(R.id.tv_money, StringUtil.format(R.string.vip_price_format, info.getMoney()))
                        .setText(R.id.tv_delstr, info.getDelstr())
                        .setText(R.id.tv_note, info.getNote())
                        .setText(R.id.tv_mark, info.getMarktitle())
                        .setGone(R.id.tv_mark, TextUtils.isEmpty(info.getMarktitle()));
                // The old price is crossed out by adding the strike-through flag with OR, which
                // keeps the view's other paint flags.
                TextView delstr = holder.getView(R.id.tv_delstr);
                delstr.setPaintFlags(delstr.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        };
        mPriceAdapter.setOnItemClickListener((adapter, view, position) -> selectPrice(mPriceAdapter.getItem(position)));
        mBinding.rvPrice.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvPrice.setAdapter(mPriceAdapter);

        mPrivilegeAdapter = new BaseQuickAdapter<VipPrivilegeBean, BaseViewHolder>(R.layout.item_vip_privilege) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, VipPrivilegeBean bean) {
                holder.setImageResource(R.id.iv_icon, UIUtil.getDrawableId(bean.getIcon()))
                        .setText(R.id.tv_title, bean.getTitle())
                        .setText(R.id.tv_desc, bean.getDesc());
            }
        };
        mBinding.rvPrivilege.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvPrivilege.setAdapter(mPrivilegeAdapter);

        mBinding.tvWxpay.setOnClickListener(v -> selectPayWay(true));
        mBinding.tvAlipay.setOnClickListener(v -> selectPayWay(false));
        mBinding.tvPay.setOnClickListener(v -> startPay());
    }

    @Override
    protected void initData() {
        super.initData();
        UmengManger.getInstance().onEventReport(UmengManger.EVENT_ENTER_MEMBER_PAGE,
                Collections.singletonMap(FROM, getIntent().getStringExtra(FROM)));
        mPresenter.getVipContent();
        // Without a user the prices are loaded after it.
        if (TextUtils.isEmpty(UserBean.getInstance().getUid())) {
            mPresenter.loadUserInfo();
        } else {
            mPresenter.getVipPriceInfo();
        }
        // The discount is for non-VIP users only, as the main screen loads it.
        if (!UserBean.getInstance().isVip()) {
            // A discount already held in UserBean is shown at once without a new request.
            if (UserBean.getInstance().getVipDiscountInfo() != null) {
                getVipDiscountInfoSuccess(UserBean.getInstance().getVipDiscountInfo());
            } else {
                mPresenter.getVipDiscountInfo();
            }
        }
        mPresenter.getVipProtocolInfo();
    }

    private void selectPrice(VipPriceInfo info) {
        mPrice = info;
        mPriceAdapter.notifyDataSetChanged();
        // A null option, or a flag other than 1, hides that pay button. For example, with both
        // ways offered and isWxpay true, WeChat stays chosen; with only Alipay offered, Alipay is
        // chosen; with only WeChat offered, WeChat is chosen. With neither offered, isWxpay
        // becomes false.
        boolean wxpay = info != null && info.getWxpay() == 1;
        boolean alipay = info != null && info.getAlipay() == 1;
        mBinding.tvWxpay.setVisibility(wxpay ? View.VISIBLE : View.GONE);
        mBinding.tvAlipay.setVisibility(alipay ? View.VISIBLE : View.GONE);
        // The chosen way is kept while the option allows it.
        selectPayWay(wxpay && (isWxpay || !alipay));
    }

    /**
     * Both buttons' selected states are set together, so exactly one of them looks chosen, even
     * when it is hidden.
     */
    private void selectPayWay(boolean wxpay) {
        isWxpay = wxpay;
        mBinding.tvWxpay.setSelected(wxpay);
        mBinding.tvAlipay.setSelected(!wxpay);
    }

    /**
     * Nothing happens before a price option exists, and the click event is only reported after
     * that check.
     */
    private void startPay() {
        if (mPrice == null) {
            return;
        }
        UmengManger.getInstance().onEventReport(UmengManger.EVENT_MEMBER_CLICK_BUTTON);
        // The protocol tick is required only when the server sent a protocol. A user with neither
        // a phone nor a third-party login has to log in first.
        if (mProtocol != null && !mBinding.cbProtocol.isChecked()) {
            ToastUtil.showToast(R.string.vip_protocol_tips);
        } else if (TextUtils.isEmpty(UserBean.getInstance().getPhone()) && !UserBean.getInstance().isThirdLogin()) {
            // a visitor logs in first
            startOneKeyLogin();
        } else if (isWxpay) {
            mPresenter.startWepay(mPrice);
        } else if (mPrice.getAlipay() == 1) {
            mPresenter.startAlipay(mPrice);
        }
    }

    /**
     * Opens the one-key login sheet with WeChat and phone buttons. A token from the sheet goes to
     * oneKeyLogin, and any error other than the user's own cancel falls back to LoginActivity.
     */
    private void startOneKeyLogin() {
        QiniuManager.getInstance().openAuth(this, new QiniuManager.PageBuilder()
                .setType(QiniuManager.TYPE_SHOW_WECHAT | QiniuManager.TYPE_SHOW_PHONE)
                .setIconPhone(R.drawable.icon_phone_login)
                .setIconWechat(R.drawable.icon_wechat_login)
                .setTipText(UIUtil.getString(R.string.please_check_privacy))
                .setPrivacyText(UIUtil.getString(R.string.login_privacy_protocol))
                .setOtherPrivacyText(StringUtil.format(R.string.user_protocol_quote_format, GlobalUtil.getAppName()))
                .setOtherPrivacyColor(UIUtil.getColor(com.teldavex.core.R.color.subject))
                .setOtherPrivacyUrl("https://company.example/user_agreement.html")
                .setOtherListener((view, isSelectPrivacy) -> {
                    // WeChat login needs the privacy box to be ticked, and the sheet is closed
                    // before the presenter starts it. The phone button goes to the full login
                    // screen.
                    if (view.getId() == com.teldavex.thirdsdk.R.id.iv_wechat) {
                        if (!isSelectPrivacy) {
                            ToastUtil.showToast(R.string.please_check_privacy);
                            return;
                        }
                        QiniuManager.getInstance().closeAuth();
                        mPresenter.wechatLogin();
                    } else if (view.getId() == com.teldavex.thirdsdk.R.id.iv_phone) {
                        startLoginActivity();
                    }
                })
                .setPrivacyListener((context, url, title) -> {
                    // Privacy links open in WebActivity, with the 《 and 》 marks removed from the
                    // title.
                    WebActivity.start(context, url, title.replace("《", "").replace("》", ""));
                    return true;
                })
                .setCallback(new QCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        mPresenter.oneKeyLogin(token);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A cancel by the user ends quietly; any other failure shows a toast and
                        // opens the full login screen.
                        if (code != QiniuManager.USER_CANCEL) {
                            ToastUtil.showToast(R.string.one_key_login_failed);
                            startLoginActivity();
                        }
                    }
                }));
    }

    /**
     * closeAuth runs on both fallback paths, so the sheet is closed before LoginActivity starts.
     */
    private void startLoginActivity() {
        QiniuManager.getInstance().closeAuth();
        LoginActivity.start(this);
    }

    @Override
    public void getVipContentSuccess(List<VipPrivilegeBean> list) {
        mPrivilegeAdapter.setNewInstance(list);
    }

    @Override
    public void getVipPriceInfoSuccess(List<VipPriceInfo> list) {
        // The option the server marks selected is chosen first, else the first one.
        VipPriceInfo chosen = list.isEmpty() ? null : list.get(0);
        for (VipPriceInfo info : list) {
            // Any non-zero isSelected counts as marked, and the first marked option wins. For
            // example, with month 0, year 1 and life 1, year is chosen; with all three at 0,
            // month, the first, is chosen.
            if (info.isSelected() != 0) {
                chosen = info;
                break;
            }
        }
        // The list is set before selectPrice, whose notifyDataSetChanged then draws the highlight
        // on the new rows. An empty list gives null, which hides both pay buttons.
        mPriceAdapter.setNewInstance(list);
        selectPrice(chosen);
    }

    @Override
    public void getVipDiscountInfoSuccess(VipDiscountInfo info) {
        // The discount bar is shown even when the end time has already passed; only the countdown
        // text differs.
        mBinding.llDiscount.setVisibility(View.VISIBLE);
        mBinding.tvDiscount.setText(StringUtil.format(R.string.vip_discount_format, info.getLeft1_desc(), info.getLeft2_desc()));
        // end_time is in Unix seconds
        long remain = info.getEnd_time() * 1000L - System.currentTimeMillis();
        // For example, an end_time 1000 seconds from now gives remain of about 1,000,000 ms and
        // starts the countdown, while an end_time in the past goes straight to onTimeEnd.
        if (remain > 0) {
            mPresenter.startCountdown(remain);
        } else {
            onTimeEnd();
        }
    }

    @Override
    public void getVipProtocolInfoSuccess(VipProtocolInfo info) {
        // Without a protocol, the row stays hidden and startPay asks for no tick.
        mProtocol = info.getProtocol();
        if (mProtocol == null) {
            return;
        }
        mBinding.llProtocol.setVisibility(View.VISIBLE);
        // The server's select flag decides whether the box starts ticked.
        mBinding.cbProtocol.setChecked(mProtocol.getSelect() == 1);
        mBinding.tvProtocol.setText(mProtocol.getText());
        mBinding.tvProtocol.setOnClickListener(v -> WebActivity.start(this, mProtocol.getHref(),
                mProtocol.getText().replace("《", "").replace("》", "")));
    }

    @Override
    public void onTimeUpdate(long millisUntilFinished) {
        // Formatted as minutes:seconds.tenths. For example, 125,340 ms gives 125340/60000 = 2,
        // 125340/1000 % 60 = 5 and 125340/100 % 10 = 3, so "02:05.3". Minutes are not wrapped, so
        // 61 minutes shows as 61.
        String time = String.format(Locale.ROOT, "%02d:%02d.%d", millisUntilFinished / 60000,
                millisUntilFinished / 1000 % 60, millisUntilFinished / 100 % 10);
        mBinding.tvCountdown.setText(StringUtil.format(R.string.vip_countdown_format, time));
    }

    @Override
    public void onTimeEnd() {
        mBinding.tvCountdown.setText(R.string.vip_discount_end);
    }

    @Override
    public void onTimeStop(long remainTime) {
        // A stopped countdown shows the remaining time, frozen, in the same format.
        onTimeUpdate(remainTime);
    }

    @Override
    public void oneKeyLoginSuccess() {
        // A login only shows a toast; the user taps pay again to start the payment.
        ToastUtil.showToast(R.string.login_success);
    }

    @Override
    public void wechatLoginSuccess() {
        ToastUtil.showToast(R.string.login_success);
    }

    @Override
    public void wepaySuccess() {
        paySuccess();
    }

    @Override
    public void alipaySuccess() {
        paySuccess();
    }

    /**
     * mPrice is the option chosen when pay was tapped. Any datatype other than 3 or 2 is reported
     * as a month, and the general VIP event is sent after the plan event.
     */
    private void paySuccess() {
        // datatype 3 is for ever, 2 a year, 1 a month
        int type = mPrice.getDatatype();
        UmengManger.getInstance().onEventReport(type == 3 ? UmengManger.EVENT_BECOME_LIFE
                : type == 2 ? UmengManger.EVENT_BECOME_ANNUAL : UmengManger.EVENT_BECOME_MONTH);
        UmengManger.getInstance().onEventReport(UmengManger.EVENT_BECOME_VIP);
        // RESULT_OK only reaches callers that opened the page through the launcher overload of
        // start.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected ActivityVipBinding initBinding(LayoutInflater inflater) {
        return ActivityVipBinding.inflate(inflater);
    }

    @Override
    protected VipView createView() {
        return this;
    }

    @Override
    protected VipPresenter createPresenter() {
        return new VipPresenter();
    }
}
