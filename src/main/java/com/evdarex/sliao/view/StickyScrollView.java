/*
 * Lets this outer scroll view take an upward nested scroll for itself until it has scrolled by the
 * header height, and only then passes scrolling on as usual. setHeaderHeight must be called with
 * the header's height in pixels; until then it is zero.
 */
package com.evdarex.sliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

/**
 * A scroll view whose first headerHeight pixels (the header) scroll away before the nested list
 * inside it scrolls, so the title bar under the header sticks at the top.
 */
public class StickyScrollView extends NestedScrollView {
    private int mHeaderHeight;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderHeight(int headerHeight) {
        mHeaderHeight = headerHeight;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // While the header is still showing, an upward swipe in the list moves this view first.
        if (dy > 0 && getScrollY() < mHeaderHeight) {
            // Capped so scrolling stops exactly at the header's bottom. Example: with a header of
            // 200, scrollY 150 and dy 80, this view moves 50 and reports 50 consumed, so the list
            // scrolls the other 30.
            int delta = Math.min(dy, mHeaderHeight - getScrollY());
            scrollBy(0, delta);
            consumed[1] = delta;
            return;
        }
        // Downward swipes, and all swipes once the header is gone, get NestedScrollView's own
        // handling.
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }
}
