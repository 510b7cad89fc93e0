/*
 * Hosts the three bottom tabs and, on each resume, requests whichever user and version data the
 * UserBean singleton marks as missing or needing reload. NavHelper manages the tabs, keyed by the
 * ids of the tab label views, and the screen starts on the home tab. initData runs once per
 * creation to report app entry and start one-key pre-auth. onResume runs loadUserInfo and
 * checkVersionInfo each time. FLAG_SECURE is added either during window setup, when a finished
 * version load already shows the app is not checking, or later in checkVersionFinish.
 */
package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.teldavex.common.R;
import com.teldavex.common.api.response.VersionInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.databinding.ActivityMainBinding;
import com.teldavex.common.fragment.HomeFragment;
import com.teldavex.common.fragment.MineFragment;
import com.teldavex.common.fragment.ToolFragment;
import com.teldavex.common.mvp.presenter.MainPresenter;
import com.teldavex.common.mvp.view.MainView;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.helpers.NavHelper;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.thirdsdk.qiniu.QiniuManager;
import com.teldavex.thirdsdk.umeng.UmengManger;

public class MainActivity extends BaseActivity<ActivityMainBinding, MainView, MainPresenter> implements MainView {

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private NavHelper<Integer> mNavHelper;

    @Override
    protected void initWindow() {
        super.initWindow();
        SystemUIUtil.setStatusBarTextMode(getWindow(), true);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays. It is added
        // here only when version data is loaded, needs no reload and the checking flag is off;
        // otherwise checkVersionFinish may add it later. Nothing in this class clears it.
        if (UserBean.getInstance().isLoadVersionFinished() && !UserBean.getInstance().isNeedVersionReload() && !UserBean.getInstance().isChecking()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initTabs();
        initNavigation();
    }

    private void initTabs() {
        // Each tab's extra is the id of its label view, so onTabChanged marks exactly one of the
        // three labels as selected by comparing ids.
        mNavHelper = new NavHelper<>(this, R.id.fl_container, getSupportFragmentManager(), new NavHelper.onTabSelectListener<Integer>() {
            @Override
            public void onTabChanged(NavHelper.Tab<Integer> newTab, NavHelper.Tab<Integer> oldTab) {
                mBinding.tvHome.setSelected(newTab.extra == R.id.tv_home);
                mBinding.tvTool.setSelected(newTab.extra == R.id.tv_tool);
                mBinding.tvMine.setSelected(newTab.extra == R.id.tv_mine);
            }

            // Tapping the current tab again does nothing.
            @Override
            public void onTabReselect(NavHelper.Tab<Integer> tab) {

            }
        });
        mNavHelper.add(R.id.tv_home, new NavHelper.Tab<>(HomeFragment.class, R.id.tv_home));
        mNavHelper.add(R.id.tv_tool, new NavHelper.Tab<>(ToolFragment.class, R.id.tv_tool));
        mNavHelper.add(R.id.tv_mine, new NavHelper.Tab<>(MineFragment.class, R.id.tv_mine));
        // Opens on the home tab by running the same path as a click on its label.
        mNavHelper.performClickMenu(R.id.tv_home);
    }

    private void initNavigation() {
        mBinding.tvHome.setOnClickListener(v -> mNavHelper.performClickMenu(R.id.tv_home));
        mBinding.tvTool.setOnClickListener(v -> mNavHelper.performClickMenu(R.id.tv_tool));
        mBinding.tvMine.setOnClickListener(v -> mNavHelper.performClickMenu(R.id.tv_mine));
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs once per creation, unlike the loads in onResume, so the entry event is reported
        // once per instance of this screen.
        uploadNavToHome();
        preGetPhone();
    }

    private void uploadNavToHome() {
        mPresenter.navToHome();
        UmengManger.getInstance().onEventReport(UmengManger.EVENT_ENTER_APP);
    }

    private void preGetPhone() {
        // Asks the auth manager to start pre-auth before any one-key login is requested.
        QiniuManager.getInstance().preAuth();
    }


    @Override
    protected ActivityMainBinding initBinding(LayoutInflater inflater) {
        return ActivityMainBinding.inflate(inflater);
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected MainView createView() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so reload flags set while another screen was on top are acted on
        // when this one returns.
        loadUserInfo();
        checkVersionInfo();
    }

    private void loadUserInfo() {
        // User info comes first: if it is missing or flagged for reload, nothing else is requested
        // on this pass. The type request does not stop the chain, but an unknown VIP state does,
        // because the discount and upgrade steps depend on isVip. Example: user loaded, VIP state
        // loaded, not a VIP, discount not loaded gives only getVipDiscountInfo, plus getUserType
        // if its flags ask for it.
        if (!UserBean.getInstance().isLoadUserFinished() || UserBean.getInstance().isNeedUserReload()) {
            mPresenter.loadUserInfo();
            return;
        }
        if (!UserBean.getInstance().isLoadTypeFinished() || UserBean.getInstance().isNeedTypeReload()) {
            mPresenter.getUserType();
        }
        if (!UserBean.getInstance().isLoadVipFinished() || UserBean.getInstance().isNeedVipReload()) {
            mPresenter.checkVipState();
            return;
        }
        if (!UserBean.getInstance().isVip() && (!UserBean.getInstance().isLoadVipDiscountFinished() || UserBean.getInstance().isNeedVipDiscountReload())) {
            mPresenter.getVipDiscountInfo();
        }
        // The upgrade info is requested only for a VIP who is not a forever VIP. Because one step
        // needs !isVip and the other needs isVip, discount and upgrade never both fire on the same
        // pass.
        if (UserBean.getInstance().isVip() && !UserBean.getInstance().isForeverVip() && (!UserBean.getInstance().isLoadVipUpgradeFinished() || UserBean.getInstance().isNeedVipUpgradeReload())) {
            mPresenter.getVipUpgradeInfo();
        }
    }

    private void checkVersionInfo() {
        // Requests the version when it has never loaded or is flagged for reload. The result comes
        // back through checkVersionFinish.
        if (!UserBean.getInstance().isLoadVersionFinished() || UserBean.getInstance().isNeedVersionReload()) {
            mPresenter.checkVersion();
        }
    }

    @Override
    public void checkVersionFinish(VersionInfo versionInfo) {
        // The versionInfo argument is not read. Only UserBean's checking flag decides whether the
        // window is secured.
        if (!UserBean.getInstance().isChecking()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
