package com.teldavex.core.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Drives the device camera for the preview screen.
 */
public class CameraManager {
    private final Context mContext;

    public CameraManager(Context context) {
        mContext = context;
    }

    public synchronized void openDriver(SurfaceHolder holder, int width, int height) throws IOException {
    }

    public synchronized boolean isOpen() {
        return false;
    }

    public synchronized void closeDriver() {
    }

    public synchronized void startPreview() {
    }

    public synchronized void stopPreview() {
    }

    public synchronized void setTorch(boolean open) {
    }

    public synchronized void requestAutoFocus(Handler handler, int what) {
    }

    public synchronized void requestTakePicture(Handler handler, int what) {
    }
}
