/*
 * Keeps the on/off state in one field and redraws from it on each invalidate, with no animation
 * between the two states. The click handler set in the constructor is the only path that calls the
 * listener.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap flips it and tells the
 * OnToggleChanged listener; setToggleOn and setToggleOff only show a state (e.g. the one loaded
 * from the server) and tell nobody.
 */
public class IosLikeToggleButton extends View {
    private static final int COLOR_ON = 0xFF7D6EF3;
    private static final int COLOR_OFF = 0xFFE5E5EA;
    private static final int COLOR_KNOB = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mToggleOn;
    private OnToggleChanged mListener;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public IosLikeToggleButton(Context context) {
        this(context, null);
    }

    public IosLikeToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Installed here, so calling setOnClickListener on this view from outside replaces the
        // toggling.
        setOnClickListener(v -> {
            mToggleOn = !mToggleOn;
            invalidate();
            if (mListener != null) {
                mListener.onToggle(mToggleOn);
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    public void setToggleOn() {
        mToggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 51 x 31 dp, e.g. 153 x 93 px at density 3; resolveSize lets an exact or
        // smaller limit from the parent win.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mToggleOn ? COLOR_ON : COLOR_OFF);
        // A corner radius of half the height turns the ends of the track into semicircles.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        // Leaves a margin of h/15 around the knob: with h = 93 the radius is 46.5 - 6.2 = 40.3 px.
        float radius = h / 2 - h / 15;
        mPaint.setColor(COLOR_KNOB);
        // The knob's centre sits half a height from the left edge when off and from the right edge
        // when on.
        canvas.drawCircle(mToggleOn ? w - h / 2 : h / 2, h / 2, radius, mPaint);
    }
}
