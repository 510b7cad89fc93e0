/*
 * Runs the home tab: it sizes a status bar spacer, fills a two-column grid of tool entries from
 * the presenter, and shows either the discount banner or the upgrade offer from cached UserBean
 * data. A tap on an entry turns its id name into a view id and branches: document conversion needs
 * storage, AR measuring needs VIP and then storage, camera and an installed AR runtime, and every
 * other tool needs storage and camera before its preview opens. Presenter results come back
 * through the HomeView methods, and each VIP-related one reruns updateVip. mArId carries the
 * chosen AR entry across the asynchronous VIP check.
 */
package com.teldavex.common.fragment;

import android.Manifest;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyskypro.ar.ArPreviewActivity;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.teldavex.common.R;
import com.teldavex.common.activity.DocConvertActivity;
import com.teldavex.common.activity.PreviewActivity;
import com.teldavex.common.activity.VipActivity;
import com.teldavex.common.api.response.VipDiscountInfo;
import com.teldavex.common.api.response.VipPriceInfo;
import com.teldavex.common.bean.HomeGeneralBean;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.databinding.FragmentHomeBinding;
import com.teldavex.common.mvp.presenter.HomePresenter;
import com.teldavex.common.mvp.view.HomeView;
import com.teldavex.core.base.BaseFragment;
import com.teldavex.core.list.GridDecoration;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.PermissionUtil;
import com.teldavex.core.utils.SpanUtil;
import com.teldavex.core.utils.StringUtil;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.core.utils.SystemUtil;
import com.teldavex.core.utils.ToastUtil;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.AlterDialog;
import com.teldavex.core.view.WebActivity;
import com.teldavex.thirdsdk.umeng.UmengManger;

import java.util.List;

/**
 * The home tab: the general entries open their tools as the tools tab does, and the VIP state shows
 * the discount price to a non-VIP user or the upgrade offer to a VIP who is not for ever.
 */
public class HomeFragment extends BaseFragment<FragmentHomeBinding, HomeView, HomePresenter> implements HomeView {

    /**
     * Built in initRecyclerView; getGeneralListSuccess and the item click use it, so initView must
     * have run before the list arrives.
     */
    private BaseQuickAdapter<HomeGeneralBean, BaseViewHolder> mAdapter;

    /**
     * The AR entry waiting for the VIP check.
     */
    private int mArId;

    @Override
    protected void initView() {
        super.initView();
        setTitle();
        // The banner opens the VIP page with "home_icon" as its source tag.
        mBinding.viewVip.getRoot().setOnClickListener(v -> VipActivity.start(getAttachActivity(), "home_icon"));
        mBinding.tvUpgradeWxpay.setOnClickListener(v -> {
            UmengManger.getInstance().onEventReport(UmengManger.EVENT_UPGRADE_CLICK_BUTTON);
            // The upgrade info is read from UserBean at click time, so a refresh between drawing
            // and tapping pays with the newest info.
            mPresenter.startWepay(UserBean.getInstance().getVipUpgradeInfo());
        });
        mBinding.tvUpgradeAlipay.setOnClickListener(v -> {
            UmengManger.getInstance().onEventReport(UmengManger.EVENT_UPGRADE_CLICK_BUTTON);
            mPresenter.startAlipay(UserBean.getInstance().getVipUpgradeInfo());
        });
        // Draws the VIP area once from cached data; the four VIP callbacks below redraw it when
        // that data changes.
        updateVip();
        initRecyclerView();
    }

    private void setTitle() {
        // Without a context the status bar height cannot be measured, so the whole title setup is
        // skipped.
        if (getContext() == null) {
            return;
        }
        ViewGroup.LayoutParams params = mBinding.statusBar.getLayoutParams();
        // Sizes the spacer view to the system status bar so the title bar sits just below it.
        params.height = SystemUIUtil.getStatusBarHeight(getContext());
        mBinding.statusBar.setLayoutParams(params);

        mBinding.viewTitle.ivBack.setVisibility(View.GONE);
        mBinding.viewTitle.tvTitle.setText(R.string.home);
    }

    private void initRecyclerView() {
        mAdapter = new BaseQuickAdapter<HomeGeneralBean, BaseViewHolder>(R.layout.item_home) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, HomeGeneralBean bean) {
                ((CardView) holder.itemView).setCardBackgroundColor(UIUtil.getColor(UIUtil.getColorId(bean.getBackground())));
                holder.setImageResource(R.id.iv_icon, UIUtil.getDrawableId(bean.getIcon()))
                        .setText(R.id.tv_title, bean.getTitle())
                        .setText(R.id.tv_desc, bean.getDesc());
            }
        };
        // The tapped entry's id is a name such as "pdf_to_word", resolved to a view id in
        // openTool.
        mAdapter.setOnItemClickListener((adapter, view, position) -> openTool(mAdapter.getItem(position).getId()));
        mBinding.rvContent.addItemDecoration(new GridDecoration(-1, UIUtil.dip2Px(10), UIUtil.dip2Px(10), false, false, false, false));
        // Two columns, so entries sit in pairs.
        mBinding.rvContent.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
        mBinding.rvContent.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The result arrives in getGeneralListSuccess or getGeneralListFailed.
        mPresenter.getGeneralList();
    }

    /**
     * Nothing of either offer shows while the version is in review.
     */
    private void updateVip() {
        UserBean user = UserBean.getInstance();
        VipDiscountInfo discount = user.getVipDiscountInfo();
        VipPriceInfo upgrade = user.getVipUpgradeInfo();
        // Worked cases: in review both flags are false and both views hide; a non-VIP with
        // discount info gets only the banner; a VIP who is not for ever, with upgrade info, gets
        // only the upgrade block. One flag needs isVip and the other its negation, so the two
        // never show together.
        boolean showDiscount = !user.isChecking() && !user.isVip() && discount != null;
        boolean showUpgrade = !user.isChecking() && user.isVip() && !user.isForeverVip() && upgrade != null;
        mBinding.viewVip.getRoot().setVisibility(showDiscount ? View.VISIBLE : View.GONE);
        mBinding.llUpgrade.setVisibility(showUpgrade ? View.VISIBLE : View.GONE);
        if (showDiscount) {
            // Inside this branch discount is known to be non-null, because showDiscount required
            // it.
            mBinding.viewVip.tvPrice.setText(discount.getRight1_desc());
        }
        if (showUpgrade) {
            mBinding.tvUpgradeTitle.setText(upgrade.getDesc());
            mBinding.tvUpgradeMoney.setText(StringUtil.format(R.string.vip_price_format, upgrade.getMoney()));
            mBinding.tvUpgradeNote.setText(upgrade.getNote());
            // A flag of 1 shows that payment button and any other value hides it, so both buttons
            // can be hidden at once.
            mBinding.tvUpgradeWxpay.setVisibility(upgrade.getWxpay() == 1 ? View.VISIBLE : View.GONE);
            mBinding.tvUpgradeAlipay.setVisibility(upgrade.getAlipay() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Entry ids are tool id names, reported as the tools tab reports them.
     */
    private void openTool(String name) {
        // A name that resolves to 0 opens nothing and reports nothing.
        int itemId = UIUtil.getId(name);
        if (itemId == 0) {
            return;
        }
        // Reported before any permission or VIP check, so taps that are then blocked still count.
        UmengManger.getInstance().onEventReport(name);
        // Document conversion passes false, so only storage is required and the camera is never
        // asked for.
        if (itemId == R.id.pdf_to_word || itemId == R.id.word_to_pdf) {
            if (checkPermissions(false)) {
                DocConvertActivity.start(getAttachActivity(), itemId);
            }
        } else if (itemId == R.id.measure_distance || itemId == R.id.measure_height) {
            // Stored first because startArActivity and checkVipFinish read it, the latter after an
            // asynchronous check.
            mArId = itemId;
            if (UserBean.getInstance().isVip()) {
                startArActivity();
            } else if (TextUtils.isEmpty(UserBean.getInstance().getUid())) {
                mPresenter.loadUserInfo();
            } else {
                // checkVipFinish picks up from here using the stored mArId.
                mPresenter.checkVipState();
            }
        } else if (checkPermissions(true)) {
            PreviewActivity.start(getAttachActivity(), itemId);
        }
    }

    /**
     * Asks for storage, then for the camera, in the tools tab's dialogs; true when all are granted.
     */
    private boolean checkPermissions(boolean camera) {
        // Storage is checked first and the camera only after it passes, so at most one dialog
        // shows per call; a false result means the tool is not opened on this tap.
        if (!PermissionUtil.checkAllPermissions(getAttachActivity(), PermissionUtil.PERMISSIONS_COMMON)) {
            showPermissionDialog(R.string.storage_permission, R.string.feature_file_read_write, 1000, PermissionUtil.PERMISSIONS_COMMON);
            return false;
        }
        if (camera && !PermissionUtil.checkPermission(getAttachActivity(), Manifest.permission.CAMERA)) {
            // Request code 1001 tells a camera request apart from a storage request, which uses
            // 1000.
            showPermissionDialog(R.string.camera_permission, R.string.feature_preview_photo, 1001, Manifest.permission.CAMERA);
            return false;
        }
        return true;
    }

    private void showPermissionDialog(int nameId, int featureId, int requestCode, String... permissions) {
        String name = UIUtil.getString(nameId);
        String tips = StringUtil.format(R.string.open_permission_tips, GlobalUtil.getAppName(), name, UIUtil.getString(featureId));
        // indexOf finds the first place the permission name appears in the tips, and the span
        // colours name.length() characters from there; a 4-character name at index 10 colours 10
        // to 14.
        int start = tips.indexOf(name);
        // Not cancelable, so the dialog leaves only through its close button or the grant button.
        new AlterDialog.Builder(getAttachActivity())
                .setCancelable(false)
                .setShowIcon(true)
                .setShowClose(true)
                .setShowHint(true)
                .setShowBottom(true)
                .setIcon(UIUtil.getDrawable(R.drawable.icon_locking))
                .setTitle(StringUtil.format(R.string.open_permission, name))
                .setHintSpanBuilder(SpanUtil.colorSpan(tips, com.teldavex.core.R.color.subject, start, start + name.length()))
                .setPositive(UIUtil.getString(R.string.granted_immediately), (dialog, v) -> {
                    dialog.dismiss();
                    PermissionUtil.requestPermissions(this, requestCode, permissions);
                })
                .show();
    }

    private void startArActivity() {
        // Runs the same storage and camera check as the preview tools before looking at AR
        // support.
        if (!checkPermissions(true)) {
            return;
        }
        // Only SUPPORTED_INSTALLED opens AR directly; every other availability leads to the tips
        // dialog.
        if (ArCoreApk.getInstance().checkAvailability(GlobalUtil.getAppContext()) == ArCoreApk.Availability.SUPPORTED_INSTALLED) {
            ArPreviewActivity.start(getAttachActivity(), mArId);
            return;
        }
        // The label follows mArId: the distance string for measure_distance, the height string for
        // anything else; the format then takes the device model and this label four times.
        String function = UIUtil.getString(mArId == R.id.measure_distance ? R.string.ar_measure_distance : R.string.ar_measure_height);
        new AlterDialog.Builder(getAttachActivity())
                .setCancelable(false)
                .setShowIcon(false)
                .setShowClose(true)
                .setShowHint(true)
                .setShowBottom(true)
                .setTitle(UIUtil.getString(R.string.friendly_tips))
                .setHint(StringUtil.format(R.string.unsupported_ar_devices_tips, SystemUtil.getDeviceModel(), function, function, function, function))
                .setNegative(UIUtil.getString(R.string.download_plugin), (dialog, v) -> {
                    dialog.dismiss();
                    try {
                        // requestInstall with true returns INSTALLED only when the runtime is
                        // already present; otherwise it starts the install flow and AR is not
                        // reopened from here, so the entry must be tapped again.
                        if (ArCoreApk.getInstance().requestInstall(getAttachActivity(), true) == ArCoreApk.InstallStatus.INSTALLED) {
                            startArActivity();
                        }
                    } catch (UnavailableDeviceNotCompatibleException | UnavailableUserDeclinedInstallationException e) {
                        // An incompatible device and a declined install both end in the same
                        // toast.
                        ToastUtil.showToast(R.string.download_ar_plugin_error);
                    }
                })
                .setPositive(UIUtil.getString(R.string.contact_service), (dialog, v) -> {
                    dialog.dismiss();
                    // Opens the contact page in WebActivity, titled with the same string as the
                    // button.
                    WebActivity.start(getAttachActivity(),
                            "https://ykf-webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=http://app.example/&urlTitle=AI%E6%89%AB%E6%8F%8F%E5%B0%8F%E5%8A%A9%E6%89%8B&language=ZHCN&otherParams={%22agent%22:%228000%22,%22peerId%22:%22YOUR_PEER_ID%22}",
                            UIUtil.getString(R.string.contact_service));
                })
                .show();
    }

    @Override
    public void getGeneralListSuccess(List<HomeGeneralBean> list) {
        // setNewInstance replaces the whole list rather than appending.
        mAdapter.setNewInstance(list);
    }

    @Override
    public void getGeneralListFailed(Throwable ex) {

    }

    /**
     * The VIP check started by an AR entry: AR for a VIP, else the VIP page.
     */
    @Override
    public void checkVipFinish() {
        // mArId still holds the entry chosen in openTool: for measure_height a VIP gets AR, and
        // anyone else reaches the VIP page tagged "measure_height", the entry name of that id.
        if (UserBean.getInstance().isVip()) {
            startArActivity();
        } else {
            VipActivity.start(getAttachActivity(), getResources().getResourceEntryName(mArId));
        }
    }

    @Override
    public void wepaySuccess() {
        // The payment's sticky event makes the main screen check VIP again; its event refreshes the state.
        ToastUtil.showToast(R.string.vip_upgrade_success);
    }

    @Override
    public void alipaySuccess() {
        ToastUtil.showToast(R.string.vip_upgrade_success);
    }

    /**
     * Each VIP-related callback only reruns updateVip, which rereads every input from UserBean, so
     * the order in which they arrive does not matter.
     */
    @Override
    public void onCheckVipFinish() {
        updateVip();
    }

    @Override
    public void onGetVipUpgradeFinish() {
        updateVip();
    }

    @Override
    public void onGetVipDiscountFinish() {
        updateVip();
    }

    @Override
    public void onCheckVersionFinish() {
        updateVip();
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected FragmentHomeBinding initBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false so the container only supplies layout parameters; the returned
        // root is added by whatever hosts the fragment.
        return FragmentHomeBinding.inflate(inflater, container, false);
    }

    @Override
    protected HomeView createView() {
        // The fragment is its own HomeView, so presenter results land on the methods above.
        return this;
    }
}
