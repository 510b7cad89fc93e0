package com.teldavex.core.list;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the items of a list, and optionally before the first and after the last. A
 * colour of -1 leaves the gaps unpainted.
 */
public class LinearDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mColor;
    private final int mSpace;
    private final int mOrientation;
    private final boolean mIncludeFirst;
    private final boolean mIncludeLast;

    public LinearDecoration(int color, int space, int orientation, boolean includeFirst, boolean includeLast) {
        mColor = color;
        mSpace = space;
        mOrientation = orientation;
        mIncludeFirst = includeFirst;
        mIncludeLast = includeLast;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int before = position == 0 && mIncludeFirst ? mSpace : 0;
        int after = position < state.getItemCount() - 1 || mIncludeLast ? mSpace : 0;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mColor == -1) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSpace, mPaint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSpace, child.getBottom(), mPaint);
            }
        }
    }
}
