/*
 * Shows a picture with a crop frame and, on confirm, sends the frame's points to CropPresenter,
 * then opens ImageOperateActivity on the cropped file. initData hands the incoming path to the
 * presenter to be compressed and turned upright. compressAndRotateSuccess keeps the new path in
 * mPath and creates the frame, and the rect listener stores the frame's latest shape in mRect. The
 * confirm button loads the user or checks VIP, and the crop request is only sent from
 * checkVipFinish. cropImageFinish writes the first returned image to a path derived from mPath
 * with image/crop/ and _crop.
 */
package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.teldavex.common.R;
import com.teldavex.common.api.response.CropAndEnhanceInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.databinding.ActivityImageCropBinding;
import com.teldavex.common.mvp.presenter.CropPresenter;
import com.teldavex.common.mvp.view.CropView;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.utils.CollectionUtil;
import com.teldavex.core.utils.FileUtil;
import com.teldavex.core.utils.ImageUtil;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.core.utils.ToastUtil;
import com.teldavex.core.view.imageeditor.ImageRectView;
import com.teldavex.core.view.imageeditor.MagicRectInterface;

import timber.log.Timber;

/**
 * Crops the picture at path before the tool that from names runs on it. The picture is first
 * compressed and turned upright; the crop goes to the server once the user and VIP state are known.
 */
public class ImageCropActivity extends BaseActivity<ActivityImageCropBinding, CropView, CropPresenter> implements CropView {
    /**
     * The tool id is passed on unchanged to ImageOperateActivity. mPath is the compressed picture,
     * not the path this screen received.
     */
    private int mFrom;
    private String mPath;
    /**
     * The latest frame reported by the view; it stays null until the view reports one, and
     * startCrop does nothing while it is null.
     */
    private MagicRectInterface mRect;

    public static void start(Context context, int from, String path) {
        // Uses PreviewActivity's extra keys, so the tool id and path travel under the same names
        // here and in ImageOperateActivity.
        context.startActivity(new Intent(context, ImageCropActivity.class)
                .putExtra(PreviewActivity.FROM, from)
                .putExtra(PreviewActivity.IMAGE_PATH, path));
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
        mBinding.viewTitle.tvTitle.setText(R.string.crop_title);
        // Only creation and range changes matter, and both replace mRect with the reported frame;
        // delete, click and swap events are ignored.
        mBinding.rvImage.setListener(new ImageRectView.OnRectEventListener() {
            @Override
            public void onRectCreate(MagicRectInterface rect, int index) {
                mRect = rect;
            }

            @Override
            public void onRectDelete(MagicRectInterface rect, int index) {
            }

            @Override
            public void onRectClick(MagicRectInterface rect, int index) {
            }

            @Override
            public void onRectChange(MagicRectInterface oldRect, MagicRectInterface newRect, int oldRectIndex, int newRectIndex) {
            }

            @Override
            public void onRectRangeChange(MagicRectInterface rect, int rectIndex) {
                mRect = rect;
            }
        });
        mBinding.tvPositive.setOnClickListener(v -> startCrop());
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing tool id falls back to R.id.doc_scan.
        mFrom = getIntent().getIntExtra(PreviewActivity.FROM, R.id.doc_scan);
        // The picture is not shown until the presenter reports back. A confirm tap before then
        // finds mRect null and does nothing.
        mPresenter.startCompressAndRotateImage(getIntent().getStringExtra(PreviewActivity.IMAGE_PATH));
    }

    @Override
    public void compressAndRotateSuccess(String path) {
        mPath = path;
        mBinding.rvImage.setImageBitmap(ImageUtil.getBitmap(path));
        // The frame is added only after the bitmap is in the view.
        mBinding.rvImage.createRect();
    }

    @Override
    public void compressAndRotateFailed(Throwable ex) {
        // Without a usable picture there is nothing to crop, so the screen closes after the toast.
        Timber.w(ex, "compress failed");
        ToastUtil.showToast(R.string.image_load_failed);
        finish();
    }

    /**
     * The user is loaded first where there is none yet; either way the VIP state is read again, so
     * that a usage limit is worded for the user as they are now. checkVipFinish then crops.
     */
    private void startCrop() {
        if (mRect == null) {
            return;
        }
        if (TextUtils.isEmpty(UserBean.getInstance().getUid())) {
            mPresenter.loadUserInfo();
        } else {
            mPresenter.checkVipState();
        }
    }

    @Override
    public void checkVipFinish() {
        // When reached through startCrop, mRect is non-null here, because startCrop returns early
        // when there is no frame.
        mPresenter.cropImage(mRect.getPoints(), mPath);
    }

    @Override
    public void cropImageFinish(CropAndEnhanceInfo info) {
        String cropPath = FileUtil.getSpecialImgPathByOri(mPath, "image/crop/", "_crop");
        // An empty image list and a failed decode or write both end in the same toast. The screen
        // stays open, so the user can confirm again.
        if (CollectionUtil.isEmpty(info.getImage_list()) || !FileUtil.base64ToFile(info.getImage_list().get(0).getImage(), cropPath)) {
            ToastUtil.showToast(R.string.image_save_failed);
            return;
        }
        // This screen is not finished, so going back from the result screen returns to the crop.
        ImageOperateActivity.start(this, mFrom, cropPath);
    }

    @Override
    protected ActivityImageCropBinding initBinding(LayoutInflater inflater) {
        return ActivityImageCropBinding.inflate(inflater);
    }

    @Override
    protected CropPresenter createPresenter() {
        return new CropPresenter();
    }

    @Override
    protected CropView createView() {
        return this;
    }
}
