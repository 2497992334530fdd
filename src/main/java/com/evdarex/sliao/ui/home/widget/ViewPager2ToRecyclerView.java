/*
 * A RecyclerView that shares touch gestures with its parent. It claims the gesture on press and
 * keeps it while movement is mostly horizontal. It lets the parent intercept once vertical
 * movement dominates, or when the gesture ends or is cancelled. Only the parent's interception
 * flag is changed; the return value is always the normal RecyclerView decision.
 */
package com.evdarex.sliao.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecycleView嵌套ViewPager2解决不滑动问题
 */
public class ViewPager2ToRecyclerView extends RecyclerView {

    /**
     * Press position in view coordinates. Each move compares against it for the whole gesture, not
     * against the previous move.
     */
    private float mStartX, mStartY;

    public ViewPager2ToRecyclerView(Context context) {
        super(context);
    }

    public ViewPager2ToRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPager2ToRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                //通知父控件勿拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = event.getX();
                float endY = event.getY();
                float distanceX = Math.abs(endX - mStartX);
                float distanceY = Math.abs(endY - mStartY);

                // Example: dx 30, dy 10 keeps the gesture here. dx 10, dy 30, and also a tie, hand
                // it back to the parent.
                if (distanceX > distanceY) {
                    //左右
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //上下
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
