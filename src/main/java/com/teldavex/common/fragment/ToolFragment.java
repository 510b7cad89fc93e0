/*
 * Shows the tools screen as a vertical list of groups, each holding a two-column grid of tool
 * cards, filled from the presenter's tool list once initData asks for it. Tapping a card reports
 * an analytics event and then routes on the card's resolved resource id to the preview screen, the
 * document converter or the AR measurement screen, each behind permission checks. The AR tools are
 * gated by VIP status. A non-VIP tap stores the tool id in mFrom and asks the presenter for fresh
 * user or VIP state; checkVipFinish then either starts AR or opens the VIP page. The VIP page's
 * result is read in backFromVip together with mFrom and isOpenVipFromDialog to decide whether to
 * resume AR or offer a discount dialog.
 */
package com.teldavex.common.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.teldavex.common.bean.ToolBean;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.databinding.FragmentToolBinding;
import com.teldavex.common.dialog.VipDiscountDialog;
import com.teldavex.common.mvp.presenter.ToolPresenter;
import com.teldavex.common.mvp.view.ToolView;
import com.teldavex.core.base.BaseFragment;
import com.teldavex.core.list.GridDecoration;
import com.teldavex.core.list.LinearDecoration;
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

import timber.log.Timber;

/**
 * Acts as its own ToolView, since createView returns this, so the presenter's callbacks such as
 * getToolListSuccess and checkVipFinish arrive directly on these methods.
 */
public class ToolFragment extends BaseFragment<FragmentToolBinding, ToolView, ToolPresenter> implements ToolView {

    /**
     * Outer adapter with one ToolBean per group row; each row gets its own inner grid adapter,
     * built once when that row's holder is created.
     */
    private BaseQuickAdapter<ToolBean, BaseViewHolder> mAdapter;

    /**
     * Tool id waiting on a VIP decision. startArOrVipActivity sets it to the tapped AR tool, and
     * the header banner sets it to -1, which matches neither measure id. checkVipFinish and
     * backFromVip read it.
     */
    private int mFrom;

    /**
     * True when the VIP page was opened from the discount dialog; backFromVip then skips showing
     * that dialog again after the user backs out.
     */
    private boolean isOpenVipFromDialog;

    private ActivityResultLauncher<Intent> mVipLauncher;

    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
        // Registered during argument setup rather than at click time, because the Activity Result
        // API requires registration before the fragment moves past its created state. Every VIP
        // page result comes to backFromVip, whether the page was opened by the banner, an AR tool
        // or the discount dialog.
        mVipLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::backFromVip);
    }

    @Override
    protected void initView() {
        super.initView();
        // All three steps use mBinding, so they must run after the binding is inflated.
        setTitle();
        initHeader();
        initRecyclerView();
    }

    private void setTitle() {
        // The status bar height lookup needs a Context, so without one the title setup is skipped
        // entirely.
        if (getContext() == null) {
            return;
        }
        // Stretches the spacer view to the system status bar height so the title row sits just
        // below the status bar.
        ViewGroup.LayoutParams params = mBinding.statusBar.getLayoutParams();
        params.height = SystemUIUtil.getStatusBarHeight(getContext());
        mBinding.statusBar.setLayoutParams(params);

        mBinding.viewTitle.ivBack.setVisibility(View.GONE);
        mBinding.viewTitle.tvTitle.setText(R.string.tool);
    }

    private void initHeader() {
        // Discount info may not be loaded yet; in that case the price is left as is until
        // onGetVipDiscountFinish fills it in.
        if (UserBean.getInstance().getVipDiscountInfo() != null) {
            mBinding.viewVip.tvPrice.setText(UserBean.getInstance().getVipDiscountInfo().getRight1_desc());
        }
        mBinding.viewVip.getRoot().setOnClickListener(v -> {
            // -1 sends backFromVip down its non-AR branch.
            mFrom = -1;
            startVipActivity(false, "tool_icon");
        });
        // The banner is shown only to non-VIP users; onCheckVipFinish can hide it later but never
        // shows it again.
        mBinding.viewVip.getRoot().setVisibility(UserBean.getInstance().isVip() ? View.GONE : View.VISIBLE);
    }

    private void initRecyclerView() {
        mAdapter = new BaseQuickAdapter<ToolBean, BaseViewHolder>(R.layout.item_tool_group) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ToolBean bean) {
                holder.setText(R.id.tv_title, bean.getGroup());
                RecyclerView rv = holder.getView(R.id.rv_content);
                BaseQuickAdapter<ToolBean.ItemsDTO, BaseViewHolder> adapter =
                        (BaseQuickAdapter<ToolBean.ItemsDTO, BaseViewHolder>) rv.getAdapter();
                if (adapter != null) {
                    adapter.setNewInstance(bean.getItems());
                }
            }

            @Override
            protected void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
                super.onItemViewHolderCreated(viewHolder, viewType);
                BaseQuickAdapter<ToolBean.ItemsDTO, BaseViewHolder> adapter = new BaseQuickAdapter<ToolBean.ItemsDTO, BaseViewHolder>(R.layout.item_tool) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder holder, ToolBean.ItemsDTO itemsDTO) {
                        ((CardView) holder.itemView).setCardBackgroundColor(UIUtil.getColor(UIUtil.getColorId(itemsDTO.getBackground())));
                        // Background colour and icon come from the item as resource names and are
                        // resolved to resource ids through UIUtil.
                        holder.setImageResource(R.id.iv_icon, UIUtil.getDrawableId(itemsDTO.getIcon()));
                        holder.setText(R.id.tv_title, itemsDTO.getTitle());
                    }
                };
                adapter.setOnItemClickListener((itemAdapter, view, position) -> {
                    // The item's string id is turned into an R.id value so it can be compared with
                    // the tool ids below; an id matching none of them makes the tap do nothing.
                    int itemId = UIUtil.getId(((ToolBean.ItemsDTO) itemAdapter.getItem(position)).getId());
                    // The six preview tools need the common and camera permissions, the two
                    // document tools need only the common set, and the two measure tools go
                    // through the VIP gate before AR.
                    if (itemId == R.id.doc_scan) {
                        UmengManger.getInstance().onEventReport(UmengManger.EVENT_DOC_SCAN);
                        startPreviewActivity(itemId);
                    } else if (itemId == R.id.text_recognize) {
                        UmengManger.getInstance().onEventReport(UmengManger.EVENT_TEXT_RECOGNIZE);
                        startPreviewActivity(itemId);
                    } else if (itemId == R.id.plant_recognize) {
                        UmengManger.getInstance().onEventReport(UmengManger.EVENT_PLANT_RECOGNIZE);
                        startPreviewActivity(itemId);
                    } else if (itemId == R.id.animal_recognize) {
                        UmengManger.getInstance().onEventReport(UmengManger.EVENT_ANIMAL_RECOGNIZE);
                        startPreviewActivity(itemId);
                    } else if (itemId == R.id.erase_handwriting) {
                        UmengManger.getInstance().onEventReport(UmengManger.EVENT_ERASE_HANDWRITING);
                        startPreviewActivity(itemId);
                    } else if (itemId == R.id.remove_watermark) {
                        UmengManger.getInstance().onEventReport(UmengManger.EVENT_REMOVE_WATERMARK);
                        startPreviewActivity(itemId);
                    } else if (itemId == R.id.pdf_to_word) {
                        UmengManger.getInstance().onEventReport(UmengManger.EVENT_PDF_TO_WORD);
                        startDocConvertActivity(itemId);
                    } else if (itemId == R.id.word_to_pdf) {
                        UmengManger.getInstance().onEventReport(UmengManger.EVENT_WORD_TO_PDF);
                        startDocConvertActivity(itemId);
                    } else if (itemId == R.id.measure_distance) {
                        UmengManger.getInstance().onEventReport(UmengManger.EVENT_MEASURE_DISTANCE);
                        startArOrVipActivity(itemId);
                    } else if (itemId == R.id.measure_height) {
                        UmengManger.getInstance().onEventReport(UmengManger.EVENT_MEASURE_HEIGHT);
                        startArOrVipActivity(itemId);
                    }
                });
                RecyclerView recyclerView = viewHolder.getView(R.id.rv_content);
                // 10dp spacing between cards, laid out two per row.
                recyclerView.addItemDecoration(new GridDecoration(-1, UIUtil.dip2Px(10), UIUtil.dip2Px(10), false, false, false, false));
                recyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
                recyclerView.setAdapter(adapter);
            }
        };
        // 30dp gap between group rows.
        mBinding.rvContent.addItemDecoration(new LinearDecoration(-1, UIUtil.dip2Px(30), LinearLayoutManager.VERTICAL, false, false));
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        mBinding.rvContent.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The list arrives later through getToolListSuccess or getToolListFailed.
        mPresenter.getToolList();
    }

    @Override
    public void getToolListSuccess(List<ToolBean> toolBeanList) {
        // Replaces the whole group list; each visible row's inner grid then gets its items through
        // convert.
        mAdapter.setNewInstance(toolBeanList);
    }

    @Override
    public void getToolListFailed(Throwable throwable) {

    }

    @Override
    public void onCheckVipFinish() {
        // Only ever hides the banner; a non-VIP result leaves it as it was.
        if (UserBean.getInstance().isVip()) {
            mBinding.viewVip.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetVipDiscountFinish() {
        // Called after the discount info has been fetched, to refresh the banner price that
        // initHeader may have left blank.
        mBinding.viewVip.tvPrice.setText(UserBean.getInstance().getVipDiscountInfo().getRight1_desc());
    }

    /**
     * The flag is stored before launching so backFromVip can read it when the result returns; from
     * is a source tag handed to VipActivity, e.g. "tool_icon" or "redpackage_alert".
     */
    private void startVipActivity(boolean isOpenVipFromDialog, String from) {
        this.isOpenVipFromDialog = isOpenVipFromDialog;
        VipActivity.start(mVipLauncher, getAttachActivity(), from);
    }

    private void backFromVip(ActivityResult result) {
        // Example: a non-VIP user taps measure_height, so mFrom is measure_height and the flag is
        // false. If they back out of the VIP page, the discount dialog appears. Tapping its open
        // button relaunches the page with the flag true, and backing out again shows nothing. A
        // RESULT_OK at either point starts AR for measure_height.
        if (mFrom == R.id.measure_distance || mFrom == R.id.measure_height) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                startArActivity(mFrom);
            } else if (!isOpenVipFromDialog) {
                showVipDiscountDialog();
            }
        } else if (result.getResultCode() != Activity.RESULT_OK && !isOpenVipFromDialog && !UserBean.getInstance().isVip()) {
            showVipDiscountDialog();
        }
    }

    private void showVipDiscountDialog() {
        // Only the dialog's open button is handled here. It dismisses the dialog, then relaunches
        // the VIP page marked as coming from the dialog.
        VipDiscountDialog dialog = new VipDiscountDialog(getAttachActivity(), UserBean.getInstance().getVipDiscountInfo());
        dialog.setOnActionClickListener((dial, v) -> {
            if (v.getId() == R.id.tv_open) {
                dial.dismiss();
                startVipActivity(true, "redpackage_alert");
            }
        });
        dialog.show();
    }

    private void startPreviewActivity(int itemId) {
        // check permissions
        if (PermissionUtil.checkAllPermissions(getAttachActivity(), PermissionUtil.PERMISSIONS_COMMON)) {
            if (PermissionUtil.checkPermission(getAttachActivity(), Manifest.permission.CAMERA)) {
                PreviewActivity.start(getAttachActivity(), itemId);
            } else {
                showPermissionsCameraDialog();
            }
        } else {
            showPermissionsCommonDialog();
        }
    }

    private void startDocConvertActivity(int itemId) {
        // check permissions
        if (PermissionUtil.checkAllPermissions(getAttachActivity(), PermissionUtil.PERMISSIONS_COMMON)) {
            DocConvertActivity.start(getAttachActivity(), itemId);
        } else {
            showPermissionsCommonDialog();
        }
    }

    private void startArOrVipActivity(int itemId) {
        // VIP users go straight to AR; everyone else goes through checkVip with the tool
        // remembered in mFrom.
        if (UserBean.getInstance().isVip()) {
            startArActivity(itemId);
        } else {
            mFrom = itemId;
            checkVip();
        }
    }

    private void checkVip() {
        // With no uid known yet, the presenter loads the full user info; otherwise it refreshes
        // only the VIP state.
        if (TextUtils.isEmpty(UserBean.getInstance().getUid())) {
            mPresenter.loadUserInfo();
        } else {
            mPresenter.checkVipState();
        }
    }

    @Override
    public void checkVipFinish() {
        // VIP status is read again after the refresh. A VIP user goes to AR; otherwise the VIP
        // page opens with a tag naming the tool. When mFrom is neither measure id, a non-VIP
        // result does nothing.
        if (UserBean.getInstance().isVip()) {
            startArActivity(mFrom);
        } else if (mFrom == R.id.measure_distance) {
            startVipActivity(false, "measure_distance");
        } else if (mFrom == R.id.measure_height) {
            startVipActivity(false, "measure_height");
        }
    }

    private void startArActivity(int itemId) {
        // check permissions
        if (PermissionUtil.checkAllPermissions(getAttachActivity(), PermissionUtil.PERMISSIONS_COMMON)) {
            if (PermissionUtil.checkPermission(getAttachActivity(), Manifest.permission.CAMERA)) {
                // Only SUPPORTED_INSTALLED starts AR. Any other availability, such as unsupported,
                // not yet installed or still being checked, leads to the dialog offering the
                // plugin download or customer service.
                ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(GlobalUtil.getAppContext());
                Timber.d("availability: %s, is support: %b", availability.name(), availability.isSupported());
                if (availability == ArCoreApk.Availability.SUPPORTED_INSTALLED) {
                    ArPreviewActivity.start(getAttachActivity(), itemId);
                } else {
                    showUnsupportedARDeviceDialog(itemId);
                }
            } else {
                showPermissionsCameraDialog();
            }
        } else {
            showPermissionsCommonDialog();
        }
    }

    private void showPermissionsCommonDialog() {
        String permissionName = UIUtil.getString(R.string.storage_permission);
        String tips = StringUtil.format(R.string.open_permission_tips, GlobalUtil.getAppName(), permissionName, UIUtil.getString(R.string.feature_file_read_write));
        // The colour span covers the first place the permission name appears in the formatted tip,
        // from that index to index plus the name's length.
        int start = tips.indexOf(permissionName);
        int end = start + permissionName.length();
        SpannableStringBuilder sb = SpanUtil.colorSpan(tips, com.teldavex.core.R.color.subject, start, end);
        new AlterDialog.Builder(getAttachActivity())
                .setCancelable(false)
                .setShowIcon(true)
                .setShowClose(true)
                .setShowHint(true)
                .setShowBottom(true)
                .setIcon(UIUtil.getDrawable(R.drawable.icon_locking))
                .setTitle(StringUtil.format(R.string.open_permission, permissionName))
                .setHintSpanBuilder(sb)
                .setPositive(UIUtil.getString(R.string.granted_immediately), (dialog, v) -> {
                    dialog.dismiss();
                    // Request code 1000 marks the common-permission request, as opposed to 1001
                    // for the camera request below.
                    PermissionUtil.requestPermissions(this, 1000, PermissionUtil.PERMISSIONS_COMMON);
                })
                .show();
    }

    private void showPermissionsCameraDialog() {
        String permissionName = UIUtil.getString(R.string.camera_permission);
        String tips = StringUtil.format(R.string.open_permission_tips, GlobalUtil.getAppName(), permissionName, UIUtil.getString(R.string.feature_preview_photo));
        int start = tips.indexOf(permissionName);
        int end = start + permissionName.length();
        // Same highlighting as the common dialog, applied to the camera permission name.
        SpannableStringBuilder sb = SpanUtil.colorSpan(tips, com.teldavex.core.R.color.subject, start, end);
        new AlterDialog.Builder(getAttachActivity())
                .setCancelable(false)
                .setShowIcon(true)
                .setShowClose(true)
                .setShowHint(true)
                .setShowBottom(true)
                .setIcon(UIUtil.getDrawable(R.drawable.icon_locking))
                .setTitle(StringUtil.format(R.string.open_permission, permissionName))
                .setHintSpanBuilder(sb)
                .setPositive(UIUtil.getString(R.string.granted_immediately), (dialog, v) -> {
                    dialog.dismiss();
                    // Only the camera permission is requested here; the common set has already
                    // been checked by the caller.
                    PermissionUtil.requestPermissions(this, 1001, Manifest.permission.CAMERA);
                })
                .show();
    }

    private void showUnsupportedARDeviceDialog(int itemId) {
        // Stays empty for any id other than the two measure tools.
        String function = "";
        if (itemId == R.id.measure_distance) {
            function = UIUtil.getString(R.string.ar_measure_distance);
        } else if (itemId == R.id.measure_height) {
            function = UIUtil.getString(R.string.ar_measure_height);
        }
        // The tip template takes the device model followed by the feature name four times.
        String tips = StringUtil.format(R.string.unsupported_ar_devices_tips, SystemUtil.getDeviceModel(), function, function, function, function);
        new AlterDialog.Builder(getAttachActivity())
                .setCancelable(false)
                .setShowIcon(false)
                .setShowClose(true)
                .setShowHint(true)
                .setShowBottom(true)
                .setTitle(UIUtil.getString(R.string.friendly_tips))
                .setHint(tips)
                .setNegative(UIUtil.getString(R.string.download_plugin), ((dialog, v) -> {
                    dialog.dismiss();
                    startDownloadARPlugin(itemId);
                }))
                .setPositive(UIUtil.getString(R.string.contact_service), ((dialog, v) -> {
                    dialog.dismiss();
                    startServiceActivity();
                }))
                .show();
    }

    private void startDownloadARPlugin(int itemId) {
        try {
            // userRequestedInstall is true, so ARCore may start its install flow. INSTALLED means
            // ARCore is already present, and AR starts at once through the full permission and
            // availability path; any other status starts nothing more here.
            if (ArCoreApk.getInstance().requestInstall(getAttachActivity(), true) == ArCoreApk.InstallStatus.INSTALLED) {
                startArActivity(itemId);
            }
        } catch (UnavailableDeviceNotCompatibleException | UnavailableUserDeclinedInstallationException e) {
            e.printStackTrace();
            ToastUtil.showToast(R.string.download_ar_plugin_error);
        }
    }

    private void startServiceActivity() {
        // Opens the customer service web chat in WebActivity, titled with the contact-service
        // string.
        WebActivity.start(getAttachActivity(),
                "https://ykf-webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=http://app.example/&urlTitle=AI%E6%89%AB%E6%8F%8F%E5%B0%8F%E5%8A%A9%E6%89%8B&language=ZHCN&otherParams={%22agent%22:%228000%22,%22peerId%22:%22YOUR_PEER_ID%22}",
                UIUtil.getString(R.string.contact_service));
    }

    @Override
    protected ToolPresenter createPresenter() {
        // Fresh presenter for this fragment; its results return through the ToolView methods
        // above.
        return new ToolPresenter();
    }

    @Override
    protected FragmentToolBinding initBinding(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container, so the caller attaches the root view.
        return FragmentToolBinding.inflate(inflater, container, false);
    }

    @Override
    protected ToolView createView() {
        return this;
    }
}
