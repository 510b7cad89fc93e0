/*
 * Shows a recognized image together with its text result, and lets the user rotate or hide the
 * image and copy the text. Callers go through start, which puts the image path in the Intent and
 * parks the TextInfo in a static field. initData then reads both values, clears the static field,
 * draws the bitmap into the rect view and joins the text lines into the editable field. The title
 * menu rotates the image, the close button hides or shows it, and the positive button copies
 * whatever the field holds, including any edits the user made.
 */
package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.teldavex.common.R;
import com.teldavex.common.api.response.TextInfo;
import com.teldavex.common.databinding.ActivityImageResultBinding;
import com.teldavex.common.mvp.presenter.ResultPresenter;
import com.teldavex.common.mvp.view.ResultView;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.utils.CollectionUtil;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.ImageUtil;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.core.utils.ToastUtil;
import com.teldavex.core.view.imageeditor.ImageRectView;
import com.teldavex.core.view.imageeditor.MagicRectInterface;

import java.util.List;

public class ImageResultActivity extends BaseActivity<ActivityImageResultBinding, ResultView, ResultPresenter>
        implements ResultView {

    /**
     * Opens the screen for one result. Only the path travels in the Intent; the TextInfo waits in
     * the static field until initData picks it up, so this method is the expected way to launch
     * the screen.
     */
    public static void start(Context context, String imgPath, TextInfo textInfo) {
        Intent intent = new Intent(context, ImageResultActivity.class);
        intent.putExtra("image_path", imgPath);
        context.startActivity(intent);
        sTextInfo = textInfo;
    }

    private String mOriPath;
    private TextInfo mData;
    /**
     * Hand-off slot between start and initData. It is set by start, then read and nulled by
     * initData.
     */
    private static TextInfo sTextInfo;

    @Override
    protected void initWindow() {
        super.initWindow();
        SystemUIUtil.setStatusBarMode(getWindow(), true, Color.WHITE);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle();
        initImageRectView();
        // Passes the opposite of the button's current selected state, so each click flips between
        // hiding and showing the original image.
        mBinding.tvClose.setOnClickListener(v -> closeImage(!mBinding.tvClose.isSelected()));
        mBinding.tvPositive.setOnClickListener(v -> copyText());
    }

    private void setTitle() {
        mBinding.viewTitle.ivBack.setOnClickListener(v -> finish());
        mBinding.viewTitle.tvTitle.setText(R.string.recognize_result);

        mBinding.viewTitle.tvMenu.setVisibility(View.VISIBLE);
        mBinding.viewTitle.tvMenu.setText(R.string.rotate);
        mBinding.viewTitle.tvMenu.setOnClickListener(v -> startRotate());
    }

    private void initImageRectView() {
        // Every rect event is received and ignored. The view is used here only to show and rotate
        // the bitmap.
        mBinding.rvImage.setListener(new ImageRectView.OnRectEventListener() {

            @Override
            public void onRectCreate(MagicRectInterface rect, int index) {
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
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mOriPath = getIntent().getStringExtra("image_path");
        // The static field is cleared after it is copied, so a later launch cannot reuse this
        // result and the static field keeps no reference once this screen holds its own.
        mData = sTextInfo;
        sTextInfo = null;
        loadImage(mOriPath);
        loadText(mData);
    }

    @Override
    protected ActivityImageResultBinding initBinding(LayoutInflater inflater) {
        return ActivityImageResultBinding.inflate(inflater);
    }

    @Override
    protected ResultPresenter createPresenter() {
        return new ResultPresenter();
    }

    @Override
    protected ResultView createView() {
        return this;
    }

    private void loadImage(String path) {
        // An empty or null path leaves the image view without a bitmap.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mBinding.rvImage.setImageBitmap(ImageUtil.getBitmap(path));
    }

    private void loadText(TextInfo data) {
        // With null data or an empty line list, nothing is written and the field keeps whatever
        // the layout gave it.
        if (data == null || CollectionUtil.isEmpty(data.getLines())) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        List<TextInfo.LinesDTO> list = data.getLines();
        // Empty line texts are skipped, and a newline follows each kept text unless it is the last
        // list entry. For example, the lines "a", "", "b" give "a\nb".
        for (int i = 0; i < list.size(); i++) {
            String text = list.get(i).getText();
            if (!TextUtils.isEmpty(text)) {
                sb.append(text);
                if (i != list.size() - 1) {
                    sb.append("\n");
                }
            }
        }
        mBinding.etContent.setText(sb.toString());
        // Drops focus after filling the field, so the screen does not open with the text field
        // focused.
        mBinding.etContent.clearFocus();

    }

    private void startRotate() {
        // Each tap asks the view to rotate the image by 90.
        mBinding.rvImage.rotateImage(90);
    }

    /**
     * When selected is true, the image is hidden: the rotate menu and the image go away, a divider
     * takes their place, and the button offers to show the original. When it is false, all three
     * are restored and the button offers to close the image again.
     */
    private void closeImage(boolean selected) {
        mBinding.tvClose.setSelected(selected);
        if (selected) {
            mBinding.viewTitle.tvMenu.setVisibility(View.GONE);
            mBinding.rvImage.setVisibility(View.GONE);
            mBinding.viewDivider.setVisibility(View.VISIBLE);
            mBinding.tvClose.setText(R.string.check_origin_image);
        } else {
            mBinding.viewTitle.tvMenu.setVisibility(View.VISIBLE);
            mBinding.rvImage.setVisibility(View.VISIBLE);
            mBinding.viewDivider.setVisibility(View.GONE);
            mBinding.tvClose.setText(R.string.close_origin_image);
        }
    }

    private void copyText() {
        Editable editable = mBinding.etContent.getText();
        // Text that is empty or only whitespace is not copied and shows no toast. Otherwise the
        // untrimmed text goes to the clipboard under the label "copy".
        if (null == editable || TextUtils.isEmpty(editable.toString().trim())) {
            return;
        }
        GlobalUtil.putTextIntoClip("copy", mBinding.etContent.getText().toString());
        ToastUtil.showToast(R.string.copy_success);
    }

    private void saveResult() {
        ToastUtil.showToast(R.string.save_success);
    }
}
