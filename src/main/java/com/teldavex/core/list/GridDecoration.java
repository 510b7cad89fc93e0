package com.teldavex.core.list;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the cells of a grid, and optionally around it. A colour of -1 leaves the gaps
 * unpainted.
 */
public class GridDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mColor;
    private final int mHorizontalSpace;
    private final int mVerticalSpace;
    private final boolean mIncludeLeft;
    private final boolean mIncludeTop;
    private final boolean mIncludeRight;
    private final boolean mIncludeBottom;

    public GridDecoration(int color, int horizontalSpace, int verticalSpace, boolean includeLeft,
                          boolean includeTop, boolean includeRight, boolean includeBottom) {
        mColor = color;
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
        mIncludeLeft = includeLeft;
        mIncludeTop = includeTop;
        mIncludeRight = includeRight;
        mIncludeBottom = includeBottom;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int column = position % spanCount;
        boolean firstRow = position < spanCount;
        boolean lastRow = position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
        // the gap between two columns is shared so every cell keeps the same width
        int left = column * mHorizontalSpace / spanCount;
        int right = mHorizontalSpace - (column + 1) * mHorizontalSpace / spanCount;
        if (mIncludeLeft && column == 0) {
            left = mHorizontalSpace;
        }
        if (mIncludeRight && column == spanCount - 1) {
            right = mHorizontalSpace;
        }
        int top = firstRow && mIncludeTop ? mVerticalSpace : 0;
        int bottom = !lastRow || mIncludeBottom ? mVerticalSpace : 0;
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mColor == -1) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mVerticalSpace, mPaint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mHorizontalSpace, child.getBottom(), mPaint);
        }
    }
}
