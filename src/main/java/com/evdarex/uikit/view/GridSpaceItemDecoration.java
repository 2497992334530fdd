/*
 * Sets per-item offsets for a GridLayoutManager only. Any other layout manager, or a view with no
 * adapter position, gets no offset.
 */
package com.evdarex.uikit.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid, none at its outer edges: rowSpacing pixels between rows and
 * columnSpacing pixels between columns, shared out so that every column keeps the same width.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int rowSpacing;
    private final int columnSpacing;

    public GridSpaceItemDecoration(int rowSpacing, int columnSpacing) {
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        final int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Assumes each item fills one span, so the column is the position modulo the span count.
        // Example, 3 spans and columnSpacing 30: the columns get left/right offsets of 0/20, 10/10
        // and 20/0, so every cell loses 20 and each gap is 30.
        final int column = position % spanCount;
        outRect.left = column * columnSpacing / spanCount;
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        // Items in the first row get no top gap.
        outRect.top = position >= spanCount ? rowSpacing : 0;
    }
}
