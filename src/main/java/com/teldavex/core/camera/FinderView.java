package com.teldavex.core.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks the frame over the camera preview.
 */
public class FinderView extends View {
    private CameraManager mCameraManager;

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        mCameraManager = cameraManager;
    }
}
