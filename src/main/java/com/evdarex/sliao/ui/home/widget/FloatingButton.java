/*
 * Makes a button the user can drag around inside a rectangle and that snaps to the left or right
 * edge when released. A tap without dragging still calls performClick. Position is applied by
 * rewriting the left and top margins, so the parent's layout params must be MarginLayoutParams.
 * The move area defaults to the app screen size on the first touch unless setMoveArea has supplied
 * one. While a gesture is active the parent is asked not to intercept touches, and that request is
 * released on up or cancel.
 */
package com.evdarex.sliao.ui.home.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.ScreenUtils;

public class FloatingButton extends AppCompatButton {
    /**
     * Intended left/top margins, carried across a gesture and increased by every move step.
     */
    private int left;
    private int top;
    /**
     * Raw screen coordinates of the previous touch point, updated after each move so each step's
     * distance is measured from the last event rather than from ACTION_DOWN.
     */
    private int startX;
    private int startY;
    private int moveX;
    private int moveY;
    /**
     * Becomes true only after a single move step exceeds 5 pixels on either axis. It decides on
     * ACTION_UP between snapping and clicking.
     */
    private boolean isMove = false;
    private RectF mMoveArea;

    public FloatingButton(Context context) {
        super(context);
    }

    public FloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mMoveArea == null) {
                    // Created lazily with the full app screen size, so a value from setMoveArea
                    // set before the first touch is kept.
                    mMoveArea = new RectF(0, 0, ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                }

                left = getLeft();
                top = getTop();
                startX = Math.round(event.getRawX());
                startY = Math.round(event.getRawY());
                isMove = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //获取手指现在所在的位置
                moveX = Math.round(event.getRawX());
                moveY = Math.round(event.getRawY());
                //计算手指的移动距离
                int distanceX = moveX - startX;
                int distanceY = moveY - startY;
                //计算需要改变的x与y的大小
                left += distanceX;
                top += distanceY;
                //将此时最新的位置赋值给记录的起点位置 方便下次运算
                startX = moveX;
                startY = moveY;

                if(Math.abs(distanceX) > 5 || Math.abs(distanceY) > 5){
                    updatePosition(left, top);
                    isMove = true;
                }

                //告诉父控件不要拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                //触摸结束 需要告诉父控件可以拦截触摸事件了
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                if(isMove){
                    // Snaps horizontally by comparing the last raw finger x with the area's center
                    // while keeping the dragged top. Example: area width 1080 (center 540), finger
                    // at 700, button width 150 gives x = 930. A finger at 400 gives x = 0, which
                    // updatePosition then clamps to the area's left edge.
                    updatePosition(moveX > mMoveArea.centerX() ? (int)mMoveArea.right - getWidth() : 0, top);
                }else if (Math.round(event.getY()) > 0
                        && Math.round(event.getY()) < getMeasuredHeight()
                        && 0 < Math.round(event.getX())
                        && Math.round(event.getX()) < getMeasuredWidth()) {
                    performClick();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Always consumes the event, so this view receives the whole gesture and handles clicks
        // itself through performClick.
        return true;
    }

    public void setMoveArea(RectF moveArea){
        mMoveArea = moveArea;
    }

    //更新按钮的位置 也就是不停的更新layout参数
    private void updatePosition(int x, int y) {
        // The cast throws if the parent uses layout params without margins. Each coordinate is
        // clamped to [area start, area end minus button size], and the right and bottom margins
        // are forced to 0.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.setMargins(
                (int)Math.min(Math.max(x,mMoveArea.left), mMoveArea.right - getWidth()),
                (int)Math.min(Math.max(y,mMoveArea.top), mMoveArea.bottom - getHeight()),
                0,0);
        setLayoutParams(layoutParams);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
