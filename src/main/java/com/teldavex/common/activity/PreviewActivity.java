/*
 * Runs a camera preview screen where the user takes a photo or picks one from the gallery, then
 * passes the image path to ImageCropActivity. onResume builds a new CameraManager and opens the
 * camera once the preview surface exists, either at once or from surfaceCreated. A PreviewHandler
 * on the main looper drives the capture chain: a tap requests auto-focus, the focus message
 * requests a picture, and the picture message saves a JPEG and opens cropping. onPause quits the
 * handler, drops its queued messages and closes the camera, so every resume starts from a closed
 * camera.
 */
package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.teldavex.common.R;
import com.teldavex.common.databinding.ActivityPreviewBinding;
import com.teldavex.common.mvp.presenter.PreviewPresenter;
import com.teldavex.common.mvp.view.PreviewView;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.camera.CameraManager;
import com.teldavex.core.doc.DocUtil;
import com.teldavex.core.utils.DateUtil;
import com.teldavex.core.utils.FileUtil;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.core.view.LoadingDialog;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class PreviewActivity extends BaseActivity<ActivityPreviewBinding, PreviewView, PreviewPresenter> implements PreviewView, SurfaceHolder.Callback {
    /**
     * FROM carries an int id that this screen only reads and forwards to ImageCropActivity.
     */
    public static final String FROM = "from";
    public static final String IMAGE_PATH = "image_path";

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, this decides whether onResume can
     * open the camera at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    private CameraManager mCameraManager;
    /**
     * Non-null only while the camera is open: it is created after openDriver succeeds and set to
     * null in onPause, so a null handler means capture taps do nothing.
     */
    private PreviewHandler mHandler;

    private LoadingDialog mLoading;
    private int mFrom;
    private ActivityResultLauncher<String> mLauncher;

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra(FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemUIUtil.setStatusBarMode(getWindow(), false, Color.BLACK);
    }

    @Override
    protected void initView() {
        super.initView();
        mBinding.tvCancel.setOnClickListener(v -> finish());
        mBinding.tvFlash.setOnClickListener(v -> switchFlash(!mBinding.tvFlash.isSelected()));
        mBinding.tvAlbum.setOnClickListener(v -> startAlbum());
        mBinding.ivCapture.setOnClickListener(v -> startCapture());
    }

    @Override
    protected void initData() {
        super.initData();
        // Falls back to the document-scan id when the caller gave no FROM extra.
        mFrom = getIntent().getIntExtra(FROM, R.id.doc_scan);
        // The result API requires registration before the activity is started, so the gallery
        // launcher is created once here rather than on each album tap.
        mLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), this::handleImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is made on each resume because onPause closed the previous one's driver.
        mCameraManager = new CameraManager(this);
        mBinding.fvRender.setCameraManager(mCameraManager);
        SurfaceHolder surfaceHolder = mBinding.svPreview.getHolder();
        // A surface that outlived the pause will not fire surfaceCreated again, so the camera is
        // opened directly.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.d("surfaceCreated");
        // Only the first creation while the flag is clear opens the camera.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Timber.d("surfaceDestroyed");
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            Timber.w("initCamera() surface holder is null");
            return;
        }

        if (mCameraManager.isOpen()) {
            Timber.w("initCamera() while already open -- late SurfaceView callback?");
            return;
        }

        try {
            mCameraManager.openDriver(surfaceHolder, mBinding.svPreview.getWidth(), mBinding.svPreview.getHeight());
            // The handler's constructor starts the preview, so creating it here is what makes the
            // preview run.
            if (mHandler == null) {
                mHandler = new PreviewHandler();
            }
        } catch (IOException ioe) {
            Timber.w(ioe);
            showOpenCameraFailedDialog();
        } catch (RuntimeException e) {
            Timber.w(e, "Unexpected error initializing camera");
            showOpenCameraFailedDialog();
        }
    }

    private void showOpenCameraFailedDialog() {
    }

    private void switchFlash(boolean open) {
        // The button's selected state is the record of whether the torch is on; each tap flips it
        // and sends the new value to the camera.
        mBinding.tvFlash.setSelected(open);
        mCameraManager.setTorch(open);
    }

    private void startAlbum() {
        mLauncher.launch("image/*");
    }

    private void handleImage(Uri result) {
        String path = DocUtil.getPathFromUri(result);
        Timber.d("result: %s, \npath: %s", result, path);
        // A Uri that yields no path is dropped and the user stays on the preview.
        if (!TextUtils.isEmpty(path)) {
            enterResultOrCropActivity(path);
        }
    }

    private void startCapture() {
        // No handler before the camera has opened, so a tap then takes no picture.
        if (mHandler == null) {
            return;
        }
        // The dialog stays up until handlePicture hides it when the picture message arrives.
        showLoading();
        mHandler.autoFocus();
    }

    private void handlePicture(byte[] picture) {
        hideLoading();
        // Stopping first moves the handler from PREVIEW to INIT, so no new focus or capture is
        // sent while the file is written.
        mHandler.stopPreview();
        if (picture != null && picture.length > 0) {
            String path = FileUtil.getDir("image/pic/") + File.separator + DateUtil.getCurTimestamp() + "_picOri.jpg";
            if (FileUtil.writeFile(picture, path)) {
                enterResultOrCropActivity(path);
                // On success the preview stays stopped; leaving for the crop screen pauses this
                // activity, and the next onResume builds a handler that restarts it.
                return;
            }
        }
        // Reached when the picture is null, empty or not written; restartPreview acts only in
        // INIT, which stopPreview just set, so the user can try again.
        mHandler.restartPreview();
    }

    private void enterResultOrCropActivity(String imagePath) {
        ImageCropActivity.start(getAttachActivity(), mFrom, imagePath);
    }

    private void showLoading() {
        if (mLoading == null) {
            mLoading = new LoadingDialog.Builder(this)
                    .build();
        }
        if (!mLoading.isShowing()) {
            mLoading.showLoading();
        }
    }

    private void hideLoading() {
        if (mLoading != null) {
            mLoading.hideLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting sets DONE, which makes focus and capture requests no-ops, and removes any
        // queued focus or capture messages before the camera closes.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        mCameraManager.closeDriver();
        // While the surface lives the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            mBinding.svPreview.getHolder().removeCallback(this);
        }
    }

    @Override
    protected PreviewView createView() {
        return this;
    }

    @Override
    protected PreviewPresenter createPresenter() {
        return new PreviewPresenter();
    }

    @Override
    protected ActivityPreviewBinding initBinding(LayoutInflater inflater) {
        return ActivityPreviewBinding.inflate(inflater);
    }

    /**
     * Bound to the main looper, so the messages the camera manager sends here are handled on the
     * UI thread, where handlePicture can touch views.
     */
    private final class PreviewHandler extends Handler {
        public static final int AUTO_FOCUS = 0x3002;
        public static final int CAPTURE = 0x3003;

        private State state;

        public PreviewHandler() {
            super(Looper.getMainLooper());
            state = State.INIT;
            restartPreview();
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case AUTO_FOCUS:
                    // A finished focus immediately requests the picture.
                    capture();
                    break;
                case CAPTURE:
                    // 对图片后期处理
                    handlePicture((byte[]) message.obj);
                    break;
            }
        }

        private void restartPreview() {
            // Only INIT moves to PREVIEW, so a handler in DONE never restarts the preview.
            if (state == State.INIT) {
                state = State.PREVIEW;
                mCameraManager.startPreview();
            }
        }

        private void stopPreview() {
            if (state == State.PREVIEW) {
                state = State.INIT;
                mCameraManager.stopPreview();
            }
        }

        private void autoFocus() {
            if (state == State.PREVIEW) {
                mCameraManager.requestAutoFocus(this, AUTO_FOCUS);
            }
        }

        private void capture() {
            if (state == State.PREVIEW) {
                mCameraManager.requestTakePicture(this, CAPTURE);
            }
        }

        public void quitSynchronously() {
            // Nothing moves a handler out of DONE, so this instance must be thrown away, as
            // onPause does.
            state = State.DONE;
            mCameraManager.stopPreview();
            removeMessages(PreviewHandler.AUTO_FOCUS);
            removeMessages(PreviewHandler.CAPTURE);
        }
    }

    /**
     * INIT is preview stopped, PREVIEW is running and ready for focus and capture, DONE is quit.
     */
    private enum State {
        INIT,
        PREVIEW,
        DONE
    }
}
