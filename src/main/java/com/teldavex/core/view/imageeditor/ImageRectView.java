/*
 * Draws a bitmap in the padded area with an optional quadrilateral on top, both placed by one
 * matrix built from the current size, padding and rotation. The corners stay in bitmap pixels, so
 * rotating the picture or resizing the view moves the outline without changing them. Drawing and
 * touch rebuild the matrix each time; drags map the finger back through its inverse.
 * setImageBitmap clears the area, and createRect needs a bitmap first.
 */
package com.teldavex.core.view.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teldavex.core.utils.UIUtil;

/**
 * Shows a picture fitted into the view (inside its padding), turned by rotateImage, with at most
 * one four-cornered area whose corners can be dragged. The corners are kept in picture pixels.
 */
public class ImageRectView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Path mPath = new Path();
    /**
     * Corner dot radius in view pixels; a press within three times this of a corner picks it up.
     */
    private final float mRadius = UIUtil.dip2Px(10);
    private Bitmap mBitmap;
    private int mDegree;
    /**
     * x,y pairs of four corners, starting clockwise from top-left as createRect makes them; null
     * means no area.
     */
    private float[] mCorners;
    private int mDragging = -1;
    private OnRectEventListener mListener;
    /**
     * Its method returns a fresh copy of the corners at each call, so listeners see later drags
     * but cannot move the area through the array.
     */
    private final MagicRectInterface mRect = () -> mCorners.clone();

    public ImageRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(UIUtil.dip2Px(2));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mCorners = null;
        invalidate();
    }

    /**
     * Turns the picture a further degree clockwise.
     */
    public void rotateImage(int degree) {
        // Keeps the angle in 0 to 359 even for negative steps: from 0, -90 gives (-90 % 360 + 360)
        // % 360 = 270.
        mDegree = ((mDegree + degree) % 360 + 360) % 360;
        invalidate();
    }

    /**
     * Puts the area over the whole picture; the listener hears of it as created.
     */
    public void createRect() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        mCorners = new float[]{0, 0, w, 0, w, h, 0, h};
        invalidate();
        if (mListener != null) {
            mListener.onRectCreate(mRect, 0);
        }
    }

    public void setListener(OnRectEventListener listener) {
        mListener = listener;
    }

    /**
     * Picture pixels to view pixels: the picture centred in the padded box, turned and scaled to fit.
     */
    private Matrix matrix() {
        boolean turned = mDegree % 180 != 0;
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float boxW = getWidth() - getPaddingLeft() - getPaddingRight();
        float boxH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fit scale: a 4000x3000 bitmap turned 90 in a 1000x1000 box gets min(1000/3000,
        // 1000/4000) = 0.25, so it shows as 750x1000.
        float scale = Math.min(boxW / (turned ? h : w), boxH / (turned ? w : h));
        // The centre is moved to the origin first, so rotation and scaling happen about it and the
        // picture stays centred.
        mMatrix.setTranslate(-w / 2, -h / 2);
        mMatrix.postRotate(mDegree);
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(getPaddingLeft() + boxW / 2, getPaddingTop() + boxH / 2);
        return mMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix(), mPaint);
        if (mCorners == null) {
            return;
        }
        float[] p = mCorners.clone();
        // mMatrix was rebuilt by the matrix() call above, so the corners map with the current
        // layout only because that call comes first.
        mMatrix.mapPoints(p);
        mPath.reset();
        mPath.moveTo(p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            mPath.lineTo(p[i], p[i + 1]);
        }
        mPath.close();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < p.length; i += 2) {
            canvas.drawCircle(p[i], p[i + 1], mRadius, mPaint);
        }
    }

    /**
     * A press near a corner takes it; moving it keeps it on the picture and tells the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mCorners == null) {
            return super.onTouchEvent(event);
        }
        float[] p = {event.getX(), event.getY()};
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = mCorners.clone();
                matrix().mapPoints(c);
                mDragging = -1;
                // If no corner is near enough, returning false from the press means the rest of
                // this gesture is not delivered here.
                float best = mRadius * 3;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(c[2 * i] - p[0], c[2 * i + 1] - p[1]);
                    if (d < best) {
                        best = d;
                        mDragging = i;
                    }
                }
                return mDragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mDragging < 0) {
                    return false;
                }
                Matrix inverse = new Matrix();
                matrix().invert(inverse);
                // The finger is mapped back to bitmap pixels and then clamped to the bitmap
                // bounds, so a corner stays on the picture even when the finger leaves it.
                inverse.mapPoints(p);
                mCorners[2 * mDragging] = Math.max(0, Math.min(mBitmap.getWidth(), p[0]));
                mCorners[2 * mDragging + 1] = Math.max(0, Math.min(mBitmap.getHeight(), p[1]));
                invalidate();
                if (mListener != null) {
                    mListener.onRectRangeChange(mRect, 0);
                }
                return true;
            default:
                mDragging = -1;
                return true;
        }
    }

    /**
     * This view only calls onRectCreate and onRectRangeChange, always with index 0, since it holds
     * a single area.
     */
    public interface OnRectEventListener {
        void onRectCreate(MagicRectInterface rect, int index);

        void onRectDelete(MagicRectInterface rect, int index);

        void onRectClick(MagicRectInterface rect, int index);

        void onRectChange(MagicRectInterface oldRect, MagicRectInterface newRect, int oldRectIndex, int newRectIndex);

        void onRectRangeChange(MagicRectInterface rect, int rectIndex);
    }
}
