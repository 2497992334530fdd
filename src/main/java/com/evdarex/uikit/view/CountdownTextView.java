/*
 * Runs a once-a-second countdown on a main-looper Handler with a single Runnable that posts itself
 * again. start records the current text once, disables the view and shows the first count. Each
 * tick lowers the second and shows the generator's text. stop cancels the tick, puts back the
 * recorded text and enables the view.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button that counts down, e.g. "resend code": start disables it and shows the countdown
 * text once a second, from 60 s down to 1 s; at the end, or on stop, it shows its own text again
 * and can be clicked.
 */
public class CountdownTextView extends AppCompatTextView {
    private static final int TOTAL_SECONDS = 60;
    private static final long TICK_MILLIS = 1000;

    public interface CountdownTextGenerator {
        CharSequence generate(CountdownTextView view);
    }

    /**
     * Main looper, so ticks and their setText calls run on the UI thread whatever thread called
     * start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The default text is the remaining seconds followed by "s", such as "60s".
     */
    private CountdownTextGenerator mGenerator = view -> view.getCurrentSecond() + "s";
    private CharSequence mRecordText;
    private int mCurrentSecond;
    /**
     * Marks a countdown under way; it keeps a restart from recording the countdown text as the
     * original.
     */
    private boolean mCounting;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Trace: start shows 60, and one second later this shows 59, and so on. The tick that
            // would reach 0 calls stop instead, so "1s" is the last count and the original text
            // returns 60 seconds after start.
            mCurrentSecond--;
            if (mCurrentSecond <= 0) {
                stop();
            } else {
                setText(mGenerator.generate(CountdownTextView.this));
                mHandler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountdownTextGenerator(CountdownTextGenerator generator) {
        mGenerator = generator;
    }

    /**
     * (Re)starts the countdown from the full time.
     */
    public void start() {
        // Cancels any pending tick, so a restart leaves only one tick chain running.
        mHandler.removeCallbacks(mTick);
        if (!mCounting) {
            mRecordText = getText();
            mCounting = true;
        }
        setEnabled(false);
        mCurrentSecond = TOTAL_SECONDS;
        setText(mGenerator.generate(this));
        mHandler.postDelayed(mTick, TICK_MILLIS);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
        if (mCounting) {
            mCounting = false;
            setText(mRecordText);
        }
        setEnabled(true);
    }

    /**
     * The text the view had before the countdown started.
     */
    public CharSequence getRecordText() {
        // While counting, getText holds the countdown text, so the recorded text is returned
        // instead.
        return mCounting ? mRecordText : getText();
    }

    public int getCurrentSecond() {
        return mCurrentSecond;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticking once the view leaves its window.
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
