/*
 * A ConstraintLayout that can stop touches from reaching its children. While childClickable is
 * false, onInterceptTouchEvent takes every event, so children get none. The default, true, lets
 * events through to the children.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ChildClickableConstrainLayout extends ConstraintLayout {
    private boolean childClickable = true;

    public ChildClickableConstrainLayout(Context context) {
        super(context);
    }

    public ChildClickableConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildClickableConstrainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChildClickableConstrainLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true claims the gesture for this layout. The normal ViewGroup interception is
        // never consulted.
        return !childClickable;
    }

    /**
     * The new value is used the next time the framework asks this layout whether to intercept a
     * touch.
     */
    public void setChildClickable(boolean childClickable) {
        this.childClickable = childClickable;
    }
}
