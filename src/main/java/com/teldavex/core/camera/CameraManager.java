package com.teldavex.core.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera for the preview screen. Focus and picture results come back as messages
 * to the caller's handler; a picture as JPEG bytes in message.obj.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private final Context mContext;
    private Camera mCamera;
    private boolean mPreviewing;

    public CameraManager(Context context) {
        mContext = context;
    }

    /**
     * Opens the back camera onto the surface, its preview turned to the screen and its preview
     * size the one closest in shape to width x height.
     */
    public synchronized void openDriver(SurfaceHolder holder, int width, int height) throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
            }
        }
        if (id < 0) {
            throw new IOException("no back camera");
        }
        // kept at once, so that closeDriver releases it even if setting it up fails
        mCamera = Camera.open(id);
        int screen = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        int degree = (info.orientation - screen + 360) % 360;
        mCamera.setDisplayOrientation(degree);
        Camera.Parameters parameters = mCamera.getParameters();
        // the picture is turned by EXIF, which the crop screen reads
        parameters.setRotation(degree);
        boolean aligned = degree % 180 == 0;
        Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), aligned ? width : height, aligned ? height : width);
        parameters.setPreviewSize(size.width, size.height);
        mCamera.setParameters(parameters);
        mCamera.setPreviewDisplay(holder);
    }

    /**
     * The size closest in shape to width x height, the larger of equals.
     */
    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        float ratio = width / (float) height;
        Camera.Size best = null;
        float bestDiff = 0;
        for (Camera.Size size : sizes) {
            float diff = Math.abs(size.width / (float) size.height - ratio);
            if (best == null || diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            mPreviewing = false;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /**
     * Torch on or flash off, where the camera offers that mode.
     */
    public synchronized void setTorch(boolean open) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        String mode = open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Sends what (obj: whether it focused) once the focus settles.
     */
    public synchronized void requestAutoFocus(Handler handler, int what) {
        if (mCamera != null && mPreviewing) {
            mCamera.autoFocus((success, camera) -> handler.obtainMessage(what, success).sendToTarget());
        }
    }

    /**
     * Sends what with the picture's JPEG bytes. Taking a picture ends the preview.
     */
    public synchronized void requestTakePicture(Handler handler, int what) {
        if (mCamera != null && mPreviewing) {
            mCamera.takePicture(null, null, (data, camera) -> {
                mPreviewing = false;
                handler.obtainMessage(what, data).sendToTarget();
            });
        }
    }
}
