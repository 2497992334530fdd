/*
 * Shows how long the first-recharge discount has left, measured against the server clock rather
 * than the device clock. The view follows its window: attaching registers it on the self event bus
 * and starts from the locally stored deadline, and detaching unregisters it and cancels the timer.
 * Each start, whether from attach or from a deadline event, first cancels any running timer, so at
 * most one counts at a time. updateCountdown decides both the text and whether the view is shown.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Counts down the time left of the first-recharge discount ("mm:ss" and a suffix) while it is
 * attached, and hides itself once the discount has ended. A new deadline restarts it.
 */
public class FirstRechargeDiscountCountdownView extends LinearLayout {
    private final TextView countdownTV;
    private CountDownTimer mTimer;

    public FirstRechargeDiscountCountdownView(Context context) {
        this(context, null);
    }

    public FirstRechargeDiscountCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.app_widget_first_recharge_discount_countdown_view, this, true);
        countdownTV = findViewById(R.id.tv_countdown);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SelfRepository.getInstance().getEventBus().register(this);
        startCountdown(SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SelfRepository.getInstance().getEventBus().unregister(this);
        stopCountdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstRechargeDiscountDeadlineChanged(FirstRechargeDiscountDeadlineChangedEvent event) {
        // Delivered on the main thread, so the timer and the text are only touched there.
        startCountdown(event.getValue());
    }

    private void startCountdown(long deadline) {
        stopCountdown();
        // A deadline already passed gives zero or less, which hides the view and starts no timer.
        long duration = deadline - CommonRepository.getInstance().getServerTime();
        // Set at once so the view is right before the timer's first tick arrives.
        updateCountdown(duration);
        if (duration > 0) {
            mTimer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Zero hides the view when the discount runs out.
                    updateCountdown(0);
                }
            };
            mTimer.start();
        }
    }

    private void stopCountdown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void updateCountdown(long duration) {
        if (duration <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Minutes are not capped at 59: 125,400 ms gives 125 s and "02:05", while 3,700,000 ms
        // gives "61:40".
        long seconds = duration / 1000;
        countdownTV.setText(I18nUtil.formatString("%1$02d:%2$02d", seconds / 60, seconds % 60));
    }
}
