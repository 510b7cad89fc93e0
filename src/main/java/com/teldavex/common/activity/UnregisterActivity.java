/*
 * Shows the account-unregister screen with two highlighted tips, four reasons to choose from and a
 * button that opens a customer-service web chat in WebActivity. The reason rows act as a single
 * choice through updateCheck. The screen has no MVP view or presenter and makes no account change
 * itself; setup all runs in initView.
 */
package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;

import com.teldavex.common.R;
import com.teldavex.common.databinding.ActivityUnregisterBinding;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.base.mvp.IMvpView;
import com.teldavex.core.base.mvp.MvpPresenter;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.SpanUtil;
import com.teldavex.core.utils.StringUtil;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.WebActivity;

public class UnregisterActivity extends BaseActivity<ActivityUnregisterBinding, IMvpView, MvpPresenter<IMvpView>> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UnregisterActivity.class));
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        SystemUIUtil.setStatusBarMode(getWindow(), true, Color.WHITE);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle();
        initTips();
        initReason();
        initBtn();
    }

    @Override
    protected IMvpView createView() {
        return null;
    }

    @Override
    protected MvpPresenter<IMvpView> createPresenter() {
        return null;
    }

    @Override
    protected ActivityUnregisterBinding initBinding(LayoutInflater inflater) {
        return ActivityUnregisterBinding.inflate(inflater);
    }

    private void setTitle() {
        mBinding.viewTitle.ivBack.setOnClickListener(v -> finish());
        mBinding.viewTitle.tvTitle.setText(R.string.account_unregister);
    }

    private void initTips() {
        // Each tip gets the subject color over the fixed character range given by the last two
        // arguments, so those numbers must change if the tip strings change.
        mBinding.tvTipsOne.setText(SpanUtil.colorSpan
                (UIUtil.getString(R.string.account_unregister_tips_one),
                        com.teldavex.core.R.color.subject, 0, 9));
        mBinding.tvTipsTwo.setText(SpanUtil.colorSpan
                (UIUtil.getString(R.string.account_unregister_tips_two),
                        com.teldavex.core.R.color.subject, 0, 8));
    }

    private void initReason() {
        // Only reasons two and three get text here, each with the app name filled into a format
        // string.
        mBinding.tvReasonTwo.setText(StringUtil.format(R.string.account_unregister_reason_two, GlobalUtil.getAppName()));
        mBinding.tvReasonThree.setText(StringUtil.format(R.string.account_unregister_reason_three, GlobalUtil.getAppName()));
        // Tapping anywhere on a reason row selects it; rows map to indexes 0 to 3 in order.
        mBinding.clReasonOne.setOnClickListener(v -> updateCheck(0));
        mBinding.clReasonTwo.setOnClickListener(v -> updateCheck(1));
        mBinding.clReasonThree.setOnClickListener(v -> updateCheck(2));
        mBinding.clReasonFour.setOnClickListener(v -> updateCheck(3));
    }

    private void updateCheck(int index) {
        // Every box is set from the index, so exactly one stays checked for 0 to 3, and any other
        // index clears all four.
        mBinding.cbReasonOne.setChecked(index == 0);
        mBinding.cbReasonTwo.setChecked(index == 1);
        mBinding.cbReasonThree.setChecked(index == 2);
        mBinding.cbReasonFour.setChecked(index == 3);
    }

    private void initBtn() {
        mBinding.tvUnregister.setOnClickListener(v -> startServiceActivity());
    }

    private void startServiceActivity() {
        // The chat address and all its encoded query parameters are one fixed string, so a change
        // to the chat account means editing it here.
        String url = "https://ykf-webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=http://scan.example/&urlTitle=AI%E6%89%AB%E6%8F%8F%E5%B0%8F%E5%8A%A9%E6%89%8B&language=ZHCN&otherParams={%22agent%22:%228000%22,%22peerId%22:%22YOUR_PEER_ID%22}";
        WebActivity.start(getAttachActivity(), url, UIUtil.getString(R.string.contact_service));
    }
}
