package com.teldavex.core.view.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture with its four-cornered areas.
 */
public class ImageRectView extends View {
    private Bitmap mBitmap;
    private OnRectEventListener mListener;

    public ImageRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void rotateImage(int degree) {
    }

    public void setListener(OnRectEventListener listener) {
        mListener = listener;
    }

    public interface OnRectEventListener {
        void onRectCreate(MagicRectInterface rect, int index);

        void onRectDelete(MagicRectInterface rect, int index);

        void onRectClick(MagicRectInterface rect, int index);

        void onRectChange(MagicRectInterface oldRect, MagicRectInterface newRect, int oldRectIndex, int newRectIndex);

        void onRectRangeChange(MagicRectInterface rect, int rectIndex);
    }
}
