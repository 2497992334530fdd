/*
 * Draws a pie-shaped slice of a background bitmap, sized to the view's smaller side, with the
 * slice's angle proportional to progress from 0 to 1. The arc is drawn into an offscreen layer and
 * the bitmap composited over it with SRC_IN, so only bitmap pixels inside the arc appear. A
 * CountDownTimer ticking every 16 ms derives progress from how much of duration seconds has
 * elapsed, redraws, and notifies the listener at the end. The scaled bitmap and its bounds rect
 * are rebuilt on size change or when a new background is set, and nothing is drawn until both
 * exist.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.evdarex.uikit.R;

public class CircleProgress extends View {
    /**
     * Tick interval of the refresh timer in milliseconds.
     */
    private static final int REFRESH = 16;

    /**
     * In seconds; converted to milliseconds wherever the timer is started.
     */
    private float duration;
    /**
     * Fraction of the full circle shown, 0 to 1.
     */
    private float progress;
    private boolean isClockwise;
    private int backgroundResId;
    private boolean isReverse;

    private Paint paint;
    private Bitmap bg;
    private RectF rectF;
    private PorterDuffXfermode srcIn;
    private MaskProgressListener mListener;

    private CountDownTimer mRefreshTimer;

    public void setListener(MaskProgressListener listener) {
        mListener = listener;
    }

    private void startRefreshTimer(long millisInFuture) {
        // Cancels any running timer first so only one timer drives progress.
        stopRefreshTimer();
        mRefreshTimer = new CountDownTimer(millisInFuture, REFRESH) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Measured against the full duration, not millisInFuture, so a resumed timer
                // continues where it left off. Duration 2 s resumed at 0.5 gets 1000 ms; with 500
                // ms left, progress is 1 - 500/2000 = 0.75.
                progress = 1 - (millisUntilFinished / 1.0f / (duration * 1000));
                invalidate();
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so the listener can call restart without the
                // new timer being discarded.
                mRefreshTimer = null;
                progress = 1.0f;
                invalidate();

                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mRefreshTimer.start();
    }

    private void stopRefreshTimer() {
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    public interface MaskProgressListener {
        void onFinish();
    }

    public CircleProgress(final Context context) {
        this(context, null);
    }

    public CircleProgress(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.uikit_circle_progress, defStyleAttr, 0);
        backgroundResId = attrArray.getResourceId(R.styleable.uikit_circle_progress_uikit_progress_background, 0);
        duration = attrArray.getFloat(R.styleable.uikit_circle_progress_uikit_progress_duration, 0);
        progress = attrArray.getFloat(R.styleable.uikit_circle_progress_uikit_progress, 0.0f);
        isClockwise = attrArray.getBoolean(R.styleable.uikit_circle_progress_uikit_clockwise, true);
        isReverse = attrArray.getBoolean(R.styleable.uikit_circle_progress_uikit_reverse, false);
        attrArray.recycle();
        // init resets progress to 0, replacing the value just read from the attributes.
        init();
    }

    /**
     * Changing the duration stops any running timer; the caller must call resume or restart
     * afterwards.
     */
    public void setDuration(final float duration) {
        this.duration = duration;
        pause();

    }

    public float getDuration() {
        return duration;
    }

    /**
     * An unchanged value returns early without pausing; any other value stops the animation first
     * so the timer won't overwrite it.
     */
    public void setProgress(float progress) {
        if (this.progress == progress) {
            return;
        }
        pause();
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setBackgroundResId(int backgroundResId) {
        if (this.backgroundResId == backgroundResId) {
            return;
        }

        this.backgroundResId = backgroundResId;
        // If the view is already laid out the bitmap is scaled to the smaller side at once;
        // otherwise onSizeChanged does it. An id of zero or less clears the bitmap and onDraw
        // draws nothing.
        if (backgroundResId > 0) {
            bg = BitmapFactory.decodeResource(getResources(), backgroundResId);
            int size = Math.min(getWidth(), getHeight());
            if (bg != null && size > 0) {
                bg = Bitmap.createScaledBitmap(bg, size, size, true);
                // Left-aligned and vertically centred: width 200, height 300 gives size 200 and a
                // rect of 0,50,200,250.
                rectF = new RectF(0, (getHeight() - size) / 2.0f, size, (getHeight() + size) / 2.0f);
            }
        } else {
            bg = null;
        }
        invalidate();
    }

    public void setClockwise(boolean isClockwise) {
        if (this.isClockwise == isClockwise) {
            return;
        }

        this.isClockwise = isClockwise;
        invalidate();
    }

    public void setReverse(boolean isReverse) {
        if (this.isReverse == isReverse) {
            return;
        }

        this.isReverse = isReverse;
        invalidate();
    }

    public void restart() {
        startRefreshTimer((long)(duration * 1000.0f));
    }

    public void pause() {
        stopRefreshTimer();
    }

    public void resume() {
        // Only the unfinished share of the duration remains: 4 s at progress 0.25 runs 3000 ms.
        startRefreshTimer((long)(duration * 1000.0f * (1.0f - progress)));
    }

    public void stop() {
        setProgress(0.0f);
        stopRefreshTimer();
    }

    private void init() {
        // 初始化画笔
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        // The paint only marks coverage; with SRC_IN the bitmap supplies the colours, so this red
        // is never seen.
        paint.setColor(0xFFFF0000);
        paint.setStrokeWidth(0);
        // 饼状图当前的进度
        progress = 0f;
        // 设置显示相交部分的
        srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        // Stays unscaled until onSizeChanged or setBackgroundResId scales it.
        if (backgroundResId > 0) {
            bg = BitmapFactory.decodeResource(getResources(), backgroundResId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bg == null) {
            return;
        }

        // rectF exists only once a bitmap has been scaled to a laid-out size. A background set
        // after sizing is scaled when it is set.
        if (rectF == null) {
            return;
        }
        // The layer covers just the bitmap's area, so SRC_IN composites the bitmap against the arc
        // alone and not whatever lies beneath the view.
        int court = canvas.saveLayer(0, (getHeight() - bg.getHeight()) / 2.0f, bg.getWidth(), (getHeight() + bg.getHeight()) / 2.0f, null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        float startAngle;
        float sweepAngle;
        // Canvas angles start at 3 o'clock and grow clockwise, so -90 is 12 o'clock. At progress
        // 0.25: normal clockwise sweeps 90 from -90 (12 to 3); normal counter-clockwise starts at
        // 180 (9 to 12); reverse clockwise starts at 0 and sweeps 270, the unfilled rest; reverse
        // counter-clockwise sweeps 270 from -90.
        if (isReverse) {
            if (isClockwise) { // 顺时针方向显示
                startAngle = -90.0f + progress * 360.0f; // 饼状图起始的角度
                sweepAngle = 360.0f - progress * 360.0f;
            } else {
                startAngle = -90.0f; // 饼状图起始的角度
                sweepAngle = (1.0f - progress) * 360.0f; // 饼状图的焦点角度
            }
        } else {
            if (isClockwise) { // 顺时针方向显示
                startAngle = -90.0f; // 饼状图起始的角度
                sweepAngle = progress * 360.0f; // 饼状图的焦点角度
            } else {
                startAngle = 270.0f - progress * 360.0f;
                sweepAngle = progress * 360.0f;
            }
        }

        // useCenter true closes the arc through the centre, giving a wedge rather than a ring
        // segment.
        canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
        paint.setXfermode(srcIn);
        canvas.drawBitmap(bg, 0, (getHeight() - bg.getHeight()) / 2.0f, paint);
        // Reset so the next frame's arc draws normally instead of through SRC_IN.
        paint.setXfermode(null);

        canvas.restoreToCount(court);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // bg is replaced by its scaled copy, so a later resize scales from that copy rather than
        // the decoded resource.
        int size = Math.min(w, h);
        if (bg != null) {
            Bitmap bitmap = Bitmap.createScaledBitmap(bg, size, size, true);
            rectF = new RectF(0, (getHeight() - bitmap.getHeight()) / 2.0f, bitmap.getWidth(), (getHeight() + bitmap.getHeight()) / 2.0f);
            bg = bitmap;
        }
    }
}
