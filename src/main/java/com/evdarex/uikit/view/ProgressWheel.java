/*
 * Reads sizes, colours and spin speed from styled attributes once, and fits a square around the
 * view's centre in onSizeChanged. In onDraw it moves the bar by the time since the last frame,
 * then asks for another frame. Because speed is applied per elapsed millisecond, the spin rate
 * does not depend on the frame rate. The redraw loop stops by itself when the view is not visible.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.R;

/**
 * Indeterminate loading wheel: an arc of the bar colour spinning around a rim circle while the
 * view is shown.
 */
public class ProgressWheel extends View {
    /**
     * The spinning bar always covers a quarter of the circle.
     */
    private static final float BAR_SWEEP = 90f;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private final int mCircleRadius;
    /**
     * Degrees per second.
     */
    private final float mSpinSpeed;
    private float mAngle;
    private long mLastFrameTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.uikit_ProgressWheel);
        mCircleRadius = a.getDimensionPixelSize(R.styleable.uikit_ProgressWheel_uikit_matProg_circleRadius, SizeUtils.dp2px(28));
        // The attribute is in turns per second; multiplying by 360 gives degrees, so the default
        // 0.6 spins at 216 degrees per second.
        mSpinSpeed = a.getFloat(R.styleable.uikit_ProgressWheel_uikit_matProg_spinSpeed, 0.6f) * 360f;
        mBarPaint.setColor(a.getColor(R.styleable.uikit_ProgressWheel_uikit_matProg_barColor, 0xAA000000));
        mBarPaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.uikit_ProgressWheel_uikit_matProg_barWidth, SizeUtils.dp2px(4)));
        mBarPaint.setStrokeCap(a.getBoolean(R.styleable.uikit_ProgressWheel_uikit_matProg_barRounded, false)
                ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        mRimPaint.setColor(a.getColor(R.styleable.uikit_ProgressWheel_uikit_matProg_rimColor, Color.TRANSPARENT));
        mRimPaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.uikit_ProgressWheel_uikit_matProg_rimWidth, SizeUtils.dp2px(4)));
        // Recycled once every attribute has been read.
        a.recycle();
        mBarPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The wider of the two strokes sets the inset, so both stay inside the view.
        final float stroke = Math.max(mBarPaint.getStrokeWidth(), mRimPaint.getStrokeWidth());
        // Example: a 200 × 100 view with a 56 px radius and 8 px strokes gives min(56, 50) − 4 =
        // 46, so the bounds run from 54 to 146 across and from 4 to 96 down.
        final float radius = Math.min(mCircleRadius, Math.min(w, h) / 2f) - stroke / 2;
        mBounds.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        final long now = System.currentTimeMillis();
        // A zero time marks the first frame after a reset, which draws at the held angle without
        // advancing it.
        if (mLastFrameTime > 0) {
            // Example: 16 ms at 216 degrees per second adds 3.456 degrees; the modulo keeps the
            // angle below 360.
            mAngle = (mAngle + mSpinSpeed * (now - mLastFrameTime) / 1000f) % 360;
        }
        mLastFrameTime = now;
        // Offset by −90, so an angle of 0 puts the bar's start at the top.
        canvas.drawArc(mBounds, mAngle - 90, BAR_SWEEP, false, mBarPaint);
        // Each frame schedules the next only while this view's own visibility flag is VISIBLE.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The spin resumes from where it stopped, without a jump.
        mLastFrameTime = 0;
        // Redraws, so the frame loop starts again when the view is shown.
        invalidate();
    }
}
