/*
 * Runs one image tool on a picture through OperatePresenter and shows what comes back. initData
 * reads the tool id and path, shows the picture, and then either loads the user or checks VIP.
 * checkVipFinish then picks the presenter call from mFrom. Each tool answers on its own callback:
 * text goes to ImageResultActivity and this screen closes; plant and animal results fill the list;
 * picture tools have their Base64 image written to a file that replaces the shown picture.
 */
package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.teldavex.common.R;
import com.teldavex.common.api.response.CropAndEnhanceInfo;
import com.teldavex.common.api.response.ImageInfo;
import com.teldavex.common.api.response.ObjectRecognizeInfo;
import com.teldavex.common.api.response.TextInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.databinding.ActivityImageOperateBinding;
import com.teldavex.common.mvp.presenter.OperatePresenter;
import com.teldavex.common.mvp.view.OperateView;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.utils.CollectionUtil;
import com.teldavex.core.utils.FileUtil;
import com.teldavex.core.utils.ImageUtil;
import com.teldavex.core.utils.StringUtil;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.core.utils.ToastUtil;

import java.util.List;

/**
 * Runs the tool that from names on the picture at path, once the user and VIP state are known, and
 * shows its result: a new picture (saved), the recognized things, or the text on its own screen.
 */
public class ImageOperateActivity extends BaseActivity<ActivityImageOperateBinding, OperateView, OperatePresenter> implements OperateView {
    /**
     * Tool id chosen by the caller. A missing extra or an id not handled in checkVipFinish ends up
     * in docScan.
     */
    private int mFrom;
    private String mPath;
    /**
     * Rows for plant and animal results; showList makes the list view visible when they arrive.
     */
    private BaseQuickAdapter<ObjectRecognizeInfo, BaseViewHolder> mAdapter;

    public static void start(Context context, int from, String path) {
        context.startActivity(new Intent(context, ImageOperateActivity.class)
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
        mBinding.viewTitle.tvTitle.setText(R.string.operate_result);
        mAdapter = new BaseQuickAdapter<ObjectRecognizeInfo, BaseViewHolder>(R.layout.item_recognize) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ObjectRecognizeInfo info) {
                // A missing baike_info or an empty description hides the description line instead
                // of leaving an empty row.
                String desc = info.getBaike_info() == null ? null : info.getBaike_info().getDescription();
                holder.setText(R.id.tv_name, info.getName())
                        .setText(R.id.tv_score, StringUtil.format(R.string.recognize_score, info.getScore()))
                        .setText(R.id.tv_desc, desc)
                        .setGone(R.id.tv_desc, TextUtils.isEmpty(desc));
            }
        };
        mBinding.rvResult.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvResult.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        mFrom = getIntent().getIntExtra(PreviewActivity.FROM, R.id.doc_scan);
        // mPath stays the source picture for the whole screen, and every tool call and result file
        // is derived from it.
        mPath = getIntent().getStringExtra(PreviewActivity.IMAGE_PATH);
        mBinding.ivImage.setImageBitmap(ImageUtil.getBitmap(mPath));
        // the tool runs in checkVipFinish
        if (TextUtils.isEmpty(UserBean.getInstance().getUid())) {
            mPresenter.loadUserInfo();
        } else {
            mPresenter.checkVipState();
        }
    }

    /**
     * The checks run in order, with docScan as the catch-all. For example, R.id.remove_watermark
     * calls removeWatermark, while R.id.doc_scan or any id not listed here calls docScan.
     */
    @Override
    public void checkVipFinish() {
        if (mFrom == R.id.text_recognize) {
            mPresenter.textRecognize(mPath);
        } else if (mFrom == R.id.plant_recognize) {
            mPresenter.plantRecognize(mPath);
        } else if (mFrom == R.id.animal_recognize) {
            mPresenter.animalRecognize(mPath);
        } else if (mFrom == R.id.erase_handwriting) {
            mPresenter.eraseHandwriting(mPath);
        } else if (mFrom == R.id.remove_watermark) {
            mPresenter.removeWatermark(mPath);
        } else {
            mPresenter.docScan(mPath);
        }
    }

    @Override
    public void recognizeTextFinish(TextInfo info) {
        // Text is shown on its own screen together with the source path. This screen finishes, so
        // going back skips it.
        ImageResultActivity.start(this, mPath, info);
        finish();
    }

    @Override
    public void plantRecognizeFinish(List<ObjectRecognizeInfo> infos) {
        showList(infos);
    }

    @Override
    public void animalRecognizeFinish(List<ObjectRecognizeInfo> infos) {
        showList(infos);
    }

    /**
     * setNewInstance replaces any earlier rows, and the list view is made visible on each call,
     * even for an empty list.
     */
    private void showList(List<ObjectRecognizeInfo> infos) {
        mBinding.rvResult.setVisibility(View.VISIBLE);
        mAdapter.setNewInstance(infos);
    }

    @Override
    public void enhanceImageFinish(CropAndEnhanceInfo info) {
        // Only the first image of the list is used; an empty list passes null on to showPicture.
        showPicture(CollectionUtil.isEmpty(info.getImage_list()) ? null : info.getImage_list().get(0).getImage());
    }

    @Override
    public void eraseHandwritingFinish(ImageInfo info) {
        // Handwriting erasure and watermark removal both return a single image, so both go
        // straight to showPicture.
        showPicture(info.getImage());
    }

    @Override
    public void removeWatermarkFinish(ImageInfo info) {
        showPicture(info.getImage());
    }

    /**
     * Saves the new picture (JPEG as Base64) under image/result/ and shows it in place of the old.
     */
    private void showPicture(String base64) {
        // The new file's path comes from mPath with image/result/ and _result. mPath itself is not
        // changed, so the shown picture changes but later work still refers to the source.
        String path = FileUtil.getSpecialImgPathByOri(mPath, "image/result/", "_result");
        // When the write fails, the old picture and the path line stay as they were.
        if (!FileUtil.base64ToFile(base64, path)) {
            ToastUtil.showToast(R.string.image_save_failed);
            return;
        }
        mBinding.ivImage.setImageBitmap(ImageUtil.getBitmap(path));
        mBinding.tvPath.setVisibility(View.VISIBLE);
        mBinding.tvPath.setText(StringUtil.format(R.string.image_saved_to, path));
        ToastUtil.showToast(R.string.save_success);
    }

    @Override
    protected ActivityImageOperateBinding initBinding(LayoutInflater inflater) {
        return ActivityImageOperateBinding.inflate(inflater);
    }

    @Override
    protected OperatePresenter createPresenter() {
        return new OperatePresenter();
    }

    @Override
    protected OperateView createView() {
        return this;
    }
}
