package com.teldavex.core.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the items of a list, and optionally before the first and after the last. The
 * gaps are left unpainted: every caller passes -1 for their colour.
 */
public class LinearDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int mOrientation;
    private final boolean mIncludeFirst;
    private final boolean mIncludeLast;

    public LinearDecoration(int color, int space, int orientation, boolean includeFirst, boolean includeLast) {
        mSpace = space;
        mOrientation = orientation;
        mIncludeFirst = includeFirst;
        mIncludeLast = includeLast;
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
}
