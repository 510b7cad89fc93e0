/*
 * Computes each cell's offsets in a grid from its column and whether it sits in the first or last
 * row. The horizontal gap is divided between neighbouring columns, while optional outer edges get
 * the full space. A non-grid layout manager is treated as one column.
 */
package com.teldavex.core.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the cells of a grid, and optionally around it. The gaps are left unpainted:
 * every caller passes -1 for their colour.
 */
public class GridDecoration extends RecyclerView.ItemDecoration {
    private final int mHorizontalSpace;
    private final int mVerticalSpace;
    private final boolean mIncludeLeft;
    private final boolean mIncludeTop;
    private final boolean mIncludeRight;
    private final boolean mIncludeBottom;

    /**
     * The colour is accepted but not stored, so it has no effect.
     */
    public GridDecoration(int color, int horizontalSpace, int verticalSpace, boolean includeLeft,
                          boolean includeTop, boolean includeRight, boolean includeBottom) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
        mIncludeLeft = includeLeft;
        mIncludeTop = includeTop;
        mIncludeRight = includeRight;
        mIncludeBottom = includeBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Example with spanCount 3: position 4 is column 1, and positions 0 to 2 form the first
        // row.
        int column = position % spanCount;
        boolean firstRow = position < spanCount;
        // The last row starts at count minus the size of the final row. With count 7 and span 3
        // that is 7 − 1 = 6, so only position 6 is in it. With count 6 it is 6 − 3 = 3, giving
        // positions 3 to 5.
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
        // Every row except the last gets space below it; the last row gets it only when
        // mIncludeBottom is set.
        int bottom = !lastRow || mIncludeBottom ? mVerticalSpace : 0;
        outRect.set(left, top, right, bottom);
    }
}
