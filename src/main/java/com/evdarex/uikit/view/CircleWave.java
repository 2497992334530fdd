/*
 * Draws concentric rings that start at a fraction of the half-width, grow outward and fade, with a
 * new ring each interval and each lasting duration. An effectively endless CountDownTimer adds the
 * real milliseconds elapsed between ticks to mSpend and redraws, and onDraw turns mSpend alone
 * into ring radii and alphas. restart and stop reset mSpend to zero while pause and resume keep
 * it, so resuming continues the same pattern. Duration and interval come in seconds from
 * attributes and setters and are stored as milliseconds.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.evdarex.uikit.R;
import com.blankj.utilcode.util.SizeUtils;

public class CircleWave extends View {
    private static final int REFRESH = 16;

    /**
     * Fraction of the half-width at which each ring starts.
     */
    private float mInitRadiusRatio;
    private long mInterval;
    private long mDuration;
    private int mStrokeWidth;
    private int mColor;

    private Paint mPaint;

    private CountDownTimer mRefreshTimer;
    /**
     * Milliseconds of running time accumulated across ticks; survives pause and resume.
     */
    private long mSpend;

    public CircleWave(Context context) {
        this(context, null);
    }

    public CircleWave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWave(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.uikit_circle_wave, defStyleAttr, 0);
        mColor = attrArray.getColor(R.styleable.uikit_circle_wave_uikit_color, 0xFFFFFFFF);
        // Default stroke is 1 dp converted to pixels.
        mStrokeWidth = attrArray.getInt(R.styleable.uikit_circle_wave_uikit_stroke_width, SizeUtils.dp2px(1f));
        mDuration = (long)(attrArray.getFloat(R.styleable.uikit_circle_wave_uikit_duration, 3) * 1000);
        mInterval = (long)(attrArray.getFloat(R.styleable.uikit_circle_wave_uikit_interval, 1) * 1000);
        mInitRadiusRatio = attrArray.getFloat(R.styleable.uikit_circle_wave_uikit_init_radius_ratio, 0.25f);
        attrArray.recycle();
        init();
    }

    public void setColor(int color) {
        if (mColor == color) {
            return;
        }

        mColor = color;
        mPaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        if (mStrokeWidth == strokeWidth) {
            return;
        }

        mStrokeWidth = strokeWidth;
        mPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setInitRadiusRatio(float initRadiusRatio) {
        if (mInitRadiusRatio == initRadiusRatio) {
            return;
        }

        mInitRadiusRatio = initRadiusRatio;
        invalidate();
    }

    public void setDuration(float duration) {
        long newDuration = (long)(duration * 1000);
        if (mDuration ==  newDuration) {
            return;
        }

        mDuration = newDuration;
        // Restarts the timer while running, keeping mSpend, so the new duration applies from the
        // next frame.
        if (isRunning()) {
            resume();
        }
    }

    public void setInterval(float interval) {
        long newInterval = (long)(interval * 1000);
        if (mInterval == newInterval) {
            return;
        }

        // onDraw reads the interval on each frame, so no timer restart is needed.
        mInterval = newInterval;
    }

    public void restart() {
        mSpend = 0L;
        startRefreshTimer();
    }

    public void pause() {
        stopRefreshTimer();
    }

    public void resume() {
        startRefreshTimer();
    }

    public void stop() {
        mSpend = 0L;
        stopRefreshTimer();
    }

    private void init() {
        // 初始化画笔
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sized from the width only. Width 200 with ratio 0.25 gives radius 100, initRadius 25 and
        // a growth span of 75.
        float radius = getWidth() / 2.0f;
        final float initRadius = radius * mInitRadiusRatio;
        radius -= initRadius;

        // Folds mSpend into one duration; after the first full cycle, one duration is added back
        // so rings started in the previous cycle keep growing instead of vanishing at the wrap.
        // mDuration must be positive because the long modulo throws on zero.
        long spend = mSpend;
        spend %= mDuration;
        if (mSpend > mDuration) {
            spend += mDuration;
        }

        // one ring per interval, each growing outwards and fading over mDuration
        while (spend > 0) {
            float ratio = (spend / 1.0f) / mDuration;
            if (ratio < 1) {
                mPaint.setAlpha((int) (255 * (1 - ratio)));
                canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, initRadius + radius * ratio, mPaint);
            }

            spend -= mInterval;
        }
    }

    private boolean isRunning() {
        return mRefreshTimer != null;
    }

    private void startRefreshTimer() {
        stopRefreshTimer();


        // practically endless timer; elapsed time between ticks is added to mSpend
        final long[] lastRestTime = {Long.MAX_VALUE};
        mRefreshTimer = new CountDownTimer(lastRestTime[0], REFRESH) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSpend += lastRestTime[0] - millisUntilFinished;
                lastRestTime[0] = millisUntilFinished;

                invalidate();
            }

            @Override
            public void onFinish() {
                mRefreshTimer = null;
                invalidate();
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
}
