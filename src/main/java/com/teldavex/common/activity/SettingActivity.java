/*
 * Shows the settings screen with the app's icon and name, a version row, a record-number row and a
 * button that opens UnregisterActivity. It has no MVP view or presenter, and initView sets
 * everything up through three helpers.
 */
package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.teldavex.common.R;
import com.teldavex.common.databinding.ActivitySettingBinding;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.base.mvp.IMvpView;
import com.teldavex.core.base.mvp.MvpPresenter;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.StringUtil;
import com.teldavex.core.utils.SystemUIUtil;

public class SettingActivity extends BaseActivity<ActivitySettingBinding, IMvpView, MvpPresenter<IMvpView>> {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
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
        initOption();
        initBtn();
    }

    /**
     * Null view and presenter mean this screen has no presenter to call.
     */
    @Override
    protected IMvpView createView() {
        return null;
    }

    @Override
    protected MvpPresenter<IMvpView> createPresenter() {
        return null;
    }

    @Override
    protected ActivitySettingBinding initBinding(LayoutInflater inflater) {
        return ActivitySettingBinding.inflate(inflater);
    }

    private void setTitle() {
        mBinding.viewTitle.ivBack.setOnClickListener(v -> finish());
        mBinding.viewTitle.tvTitle.setText(R.string.setting);
        // Icon and name are read from the running app, so the header follows whichever app
        // includes this screen.
        mBinding.ivLogo.setImageDrawable(GlobalUtil.getAppIcon());
        mBinding.tvName.setText(GlobalUtil.getAppName());
    }

    private void initOption() {
        mBinding.viewVersion.tvTitle.setText(R.string.version_code);
        mBinding.viewVersion.tvDesc.setVisibility(View.VISIBLE);
        // Both rows share one row layout whose description view is made visible before its text is
        // set; the version row fills a format string with the app's version name.
        mBinding.viewVersion.tvDesc.setText(StringUtil.format(R.string.version_format, GlobalUtil.getAppVersionName()));
        mBinding.viewRecord.tvTitle.setText(R.string.record_code);
        mBinding.viewRecord.tvDesc.setVisibility(View.VISIBLE);
        mBinding.viewRecord.tvDesc.setText(R.string.network_recode_code);
    }

    private void initBtn() {
        // The button only navigates; this screen makes no account change itself.
        mBinding.tvUnregister.setOnClickListener(v -> startUnregisterActivity());
    }
    private void startUnregisterActivity() {
        UnregisterActivity.start(this);
    }
}
