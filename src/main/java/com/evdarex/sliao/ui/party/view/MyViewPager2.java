/*
 * Decides, per gesture, who owns a touch by toggling the parent's permission to intercept. A down
 * event always blocks the parent. Once movement passes the touch slop, the block stays only for a
 * mostly horizontal swipe the inner pager can follow.
 */
package com.evdarex.sliao.ui.party.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Wraps a ViewPager2 that sits inside another horizontal pager: while a swipe can still move the
 * inner pager, the parents are asked not to take the touch.
 */
public class MyViewPager2 extends FrameLayout {
    private final ViewPager2 mViewPager2;
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;

    public MyViewPager2(Context context) {
        this(context, null);
    }

    public MyViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movement below this slop counts as a tap and leaves the parent's permission unchanged.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mViewPager2 = new ViewPager2(context);
        // The inner pager fills this frame; callers reach it through getmViewPager2 to set
        // adapters.
        addView(mViewPager2, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewPager2 getmViewPager2() {
        return mViewPager2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = e.getX();
            mStartY = e.getY();
            // Blocking the parent at once keeps it from taking the gesture before its direction is
            // known.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = e.getX() - mStartX;
            float dy = e.getY() - mStartY;
            if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                // A horizontal swipe stays here while the inner pager can move that way.
                boolean horizontal = Math.abs(dx) > Math.abs(dy);
                // Example: a finger moving right with dx = +40 and dy = 10 asks
                // canScrollHorizontally(-1), toward the previous page. On the first page that is
                // false, so the parent may take the swipe.
                getParent().requestDisallowInterceptTouchEvent(horizontal && mViewPager2.canScrollHorizontally(dx > 0 ? -1 : 1));
            }
        }
        // Only the parent's permission changes here; whether this frame intercepts is left to
        // FrameLayout.
        return super.onInterceptTouchEvent(e);
    }
}
