/*
 * Makes a view draggable through a touch listener that moves it by its start and top margins,
 * optionally kept inside a rectangle, while a touch that never passes the touch slop is delivered
 * as a click. enable must be called to attach the listener. DOWN records the start positions that
 * later MOVE and UP events read.
 */
package com.evdarex.uikit.util;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 为View增加可拖动功能（不要修改Touch相关属性，因为拖动与点击合二为一）
 *
 */
public class DragHelper implements View.OnTouchListener {
    private final View mView;

    private float mTouchInitX, mTouchInitY;
    private int mViewInitLeft, mViewInitTop;

    private boolean mIsDrag;

    //触发拖动的最小触摸距离
    private final int mTouchSlop;

    //拖动区域
    private final RectF mMoveArea;

    public DragHelper(View view) {
        this(view, null);
    }

    public DragHelper(View view, RectF moveArea) {
        mView = view;
        mMoveArea = moveArea;

        mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public void enable() {
        mView.setOnTouchListener(this);
    }

    public void disable() {
        mView.setOnTouchListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mViewInitLeft = v.getLeft();
                mViewInitTop = v.getTop();
                mTouchInitX = event.getRawX();
                mTouchInitY = event.getRawY();
                mIsDrag = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - mTouchInitX;
                float dy = event.getRawY() - mTouchInitY;
                if (!mIsDrag) {
                    // Squared distances avoid a square root; with slop 8, dx 5 and dy 6 give 61,
                    // not over 64, so no drag starts yet.
                    if ((dx * dx + dy * dy) > (mTouchSlop * mTouchSlop)) {
                        mIsDrag = true;
                    }
                }
                if (mIsDrag) {
                    float left = mViewInitLeft + dx;
                    float top = mViewInitTop + dy;
                    if (mMoveArea != null) {
                        // Clamps so the whole view stays inside the area: left 0, right 1000 and
                        // width 200 keep left within 0..800.
                        left = Math.min(Math.max(left, mMoveArea.left), mMoveArea.right - mView.getWidth());
                        top = Math.min(Math.max(top, mMoveArea.top), mMoveArea.bottom - mView.getHeight());
                    }
                    ViewUtils.setViewMarginStartAndTop(v, (int) left, (int) top);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (!mIsDrag) {
                    v.performClick();
                }
                mIsDrag = false;
                break;
        }
        // Every event is consumed, so clicks reach the view only through performClick on UP.
        return true;
    }
}
