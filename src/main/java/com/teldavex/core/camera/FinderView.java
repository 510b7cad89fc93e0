package com.teldavex.core.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teldavex.core.utils.UIUtil;

/**
 * Marks the frame over the camera preview: the middle of the view, where the page goes.
 */
public class FinderView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager mCameraManager;

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(UIUtil.dip2Px(2));
    }

    public void setCameraManager(CameraManager cameraManager) {
        mCameraManager = cameraManager;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // no frame until a camera drives the preview
        if (mCameraManager == null) {
            return;
        }
        float dx = getWidth() * 0.1f, dy = getHeight() * 0.2f;
        canvas.drawRect(dx, dy, getWidth() - dx, getHeight() - dy, mPaint);
    }
}
