/*
 * Custom RecyclerView layout manager that places every item on each layout pass. onLayoutChildren
 * scraps the attached views, then measures and places each item in order, wrapping to a new row at
 * the padded width. Auto-measure lets RecyclerView size itself from those placements.
 */
package com.evdarex.sliao.ui.user.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out left to right in rows, starting a new row when an item does not fit; the
 * list grows to show every row (it does not scroll by itself).
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping first lets getViewForPosition reuse the same views on the next pass.
        detachAndScrapAttachedViews(recycler);
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            // The x > 0 check puts an item wider than the row on a row of its own instead of
            // leaving an empty row before it. Example: with maxWidth 300 and widths 120, 120, 100,
            // the third item sees 340 > 300 and starts a new row at y = rowHeight.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecorated(view, getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w;
            // Row height tracks the tallest item so far, so the next row clears it.
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
