/*
 * Draws a progress ring: a full faint track, then an arc over it whose sweep is the share progress
 * / max of the whole circle. Each setter stores its value in a volatile field and calls
 * postInvalidate, so the next onDraw on the main thread reads both values fresh. The setters can
 * be called in either order.
 */
package com.evdarex.sliao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with progress / max (an upload's bytes sent of the
 * total). The setters may be called off the main thread.
 */
public class CircleBarView extends View {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private volatile long mMaxNum = 100;
    private volatile long mProgressNum;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 4 dp, turned into pixels with the screen density.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(stroke);
        mBackPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.WHITE);
    }

    public void setMaxNum(long maxNum) {
        mMaxNum = maxNum;
        postInvalidate();
    }

    public void setProgressNum(long progressNum) {
        mProgressNum = progressNum;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke width, because the stroke is centred on the oval's
        // edge and would otherwise be clipped by the view bounds.
        float half = mBackPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mRect, 0, 360, false, mBackPaint);
        // Example: 250 of 1000 gives 0.25, a 90 degree sweep. Progress past max is capped at a
        // full ring, and a max of zero or less draws no arc instead of dividing by zero.
        float fraction = mMaxNum <= 0 ? 0 : Math.min(1f, (float) mProgressNum / mMaxNum);
        // drawArc measures 0 degrees at three o'clock, so a start of -90 puts the arc's start at
        // the top.
        canvas.drawArc(mRect, -90, 360 * fraction, false, mProgressPaint);
    }
}
