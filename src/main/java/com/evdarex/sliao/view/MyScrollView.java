/*
 * A NestedScrollView that stops intercepting a gesture as soon as it moves more sideways than up
 * or down, so a child can take horizontal swipes while vertical drags still scroll this view.
 */
package com.evdarex.sliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 横向滑动时不拦截事件,交给子View处理
 */
public class MyScrollView extends NestedScrollView {

    /**
     * Where the last ACTION_DOWN landed; every later ACTION_MOVE is measured from this point, not
     * from the previous move.
     */
    private float mDownPosX = 0;
    private float mDownPosY = 0;

    public MyScrollView(Context context) {
        this(context,null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final float x = e.getX();
        final float y = e.getY();
        final int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = x;
                mDownPosY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = x - mDownPosX;
                final float dy = y - mDownPosY;
                // Example: down at (100,200), then a move to (130,210), gives dx 30 and dy 10, so
                // false is returned and the child keeps the event. An equal pair such as dx 10 and
                // dy 10 falls through to the normal NestedScrollView decision.
                if (Math.abs(dx) > Math.abs(dy))
                    return false;//不拦截
                break;

        }
        return super.onInterceptTouchEvent(e);
    }
}
