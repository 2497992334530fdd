/*
 * Keeps a small window for an ongoing call on whichever app screen is in front. show records the
 * call and the closing room screen, registers for activity lifecycle callbacks and the subclass's
 * events, and starts the time display. While the room screen still exists nothing is attached.
 * Once it is destroyed the window attaches to the top screen, and on each later resume and pause
 * it moves from screen to screen. dismiss undoes all of show, and subclasses supply the layout,
 * the window's content, how the room is reopened and the call's count start.
 */
package com.evdarex.sliao.ui.call.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.call.BaseCallRoomActivity;
import com.evdarex.sliao.util.TimeUtil;

/**
 * A call that goes on after its room screen is closed: a small window at the top of whichever
 * app screen is showing, with the call's time; a tap opens the room again. The window moves to
 * each screen that comes to the front, and goes once the room is reopened or closed.
 */
abstract class BaseFloatWindowHelp implements Application.ActivityLifecycleCallbacks {
    /**
     * Call details saved by show and passed back when the room is reopened.
     */
    protected TUser mUser;
    protected int mFrom;
    protected int mRoomType;
    protected boolean mIsCaller;
    private boolean isShowing;
    /**
     * The closing room screen, until it is destroyed: it still holds the call's views until then.
     */
    private Activity mRoom;
    /**
     * The screen the window is currently added to, or null. detach resets it.
     */
    private Activity mHost;
    private View mView;
    private CountDownTimer mTimer;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void onAttach(Activity activity, View view);

    protected abstract void onDetach();

    protected abstract void reopen(Activity activity);

    @Nullable
    protected abstract Long getCountStartTime();

    protected abstract void register();

    protected abstract void unregister();

    /**
     * dismiss first undoes any earlier show, so lifecycle callbacks and event bus registrations
     * are never made twice.
     */
    public void show(Activity room, TUser user, int from, int roomType, boolean isCaller) {
        dismiss();
        mRoom = room;
        mUser = user;
        mFrom = from;
        mRoomType = roomType;
        mIsCaller = isCaller;
        isShowing = true;
        Utils.getApp().registerActivityLifecycleCallbacks(this);
        register();
        startTimer();
    }

    public void dismiss() {
        // Returns at once when not showing, so repeated calls, and the dismiss at the start of
        // show, do nothing extra.
        if (!isShowing) {
            return;
        }
        isShowing = false;
        Utils.getApp().unregisterActivityLifecycleCallbacks(this);
        unregister();
        detach();
        stopTimer();
        mRoom = null;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Shows the time from the call's count start, if it has started.
     */
    protected void startTimer() {
        // Cancels any running timer first, so a repeated call, such as on a count-started event,
        // restarts from the current start time. With no start yet, no timer runs.
        stopTimer();
        Long start = getCountStartTime();
        if (start == null) {
            return;
        }
        // A countdown of Long.MAX_VALUE with 1000 ms ticks acts as an open-ended once-a-second
        // tick. Each tick shows server time minus the start: for example, 125000 minus 60000 gives
        // 65000 ms passed to getGameTime.
        mTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks go on while no screen hosts the window, but they update nothing.
                if (mView != null) {
                    ((TextView) mView.findViewById(R.id.tv_time))
                            .setText(TimeUtil.getGameTime(CommonRepository.getInstance().getServerTime() - start));
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void attach(@Nullable Activity activity) {
        // Room screens never host the window. Attaching again to the current host is skipped so
        // the view is not added twice.
        if (activity == null || activity == mHost || activity instanceof BaseCallRoomActivity) {
            return;
        }
        detach();
        mView = View.inflate(activity, getLayoutId(), null);
        // The window is 90x120dp at the top end of the host's content view, 80dp from the top and
        // 12dp from the right.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(SizeUtils.dp2px(90), SizeUtils.dp2px(120), Gravity.END | Gravity.TOP);
        lp.topMargin = SizeUtils.dp2px(80);
        lp.rightMargin = SizeUtils.dp2px(12);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mView, lp);
        mView.setOnClickListener(v -> {
            // The host is read before dismiss, because dismiss detaches and clears mHost. reopen
            // then starts the room from that screen.
            Activity from = mHost;
            dismiss();
            reopen(from);
        });
        mHost = activity;
        onAttach(activity, mView);
    }

    private void detach() {
        if (mView != null) {
            // The subclass is told before the view leaves its parent, so it can let go of what it
            // drew into the view.
            onDetach();
            ((ViewGroup) mView.getParent()).removeView(mView);
            mView = null;
            mHost = null;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // While the closing room still exists, no screen gets the window.
        if (mRoom == null) {
            attach(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Pausing the host removes the window, and the next resumed screen adds it again.
        if (activity == mHost) {
            detach();
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity == mRoom) {
            mRoom = null;
            // The room is gone, so the window goes to the top screen at once. That screen may have
            // resumed earlier, when attach was still skipped.
            attach(ActivityUtils.getTopActivity());
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
