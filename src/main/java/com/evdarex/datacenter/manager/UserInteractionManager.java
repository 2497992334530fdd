/*
 * Tracks whether the user has been idle for longer than a configured interval. After login, if the
 * locally stored greet config gives a positive operation interval, it starts a countdown of that
 * length and listens for interaction callbacks. Each interaction marks the user active and
 * restarts the countdown. If the countdown finishes first, the flag turns false. The listener
 * hears only real changes, and logout stops everything and resets the flag to true without
 * notifying.
 */
package com.evdarex.datacenter.manager;

import android.os.CountDownTimer;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IInteraction;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInteractionManager implements IInteraction.Listener {

    private static UserInteractionManager sInstance;

    private Listener mListener;
    /**
     * Starts true: the user counts as active until a full interval passes without interaction.
     */
    private boolean isUserInteraction = true;
    private CountDownTimer mTimer;

    /**
     * Registering here means calling getInstance alone is enough to receive login and logout.
     */
    private UserInteractionManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserInteractionManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInteractionManager();
        }
        return sInstance;
    }

    public boolean isUserInteraction() {
        return isUserInteraction;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void start() {
        long operationInterval = AutoGreetRepository.getInstance()
                .getGreetConfigFromLocal()
                .getOperationInterval();
        // A zero or negative interval disables tracking: no timer and no interaction listener.
        if (operationInterval <= 0) {
            return;
        }
        startPauseTimer();
        CentralHub.getService(IInteraction.class).addListener(this);
    }

    private void stop() {
        // Set directly rather than through setUserInteraction, so no listener is told about the
        // reset.
        isUserInteraction = true;
        stopPauseTimer();
        CentralHub.getService(IInteraction.class).removeListener(this);
    }

    private void setUserInteraction(boolean isUserInteraction) {
        if (this.isUserInteraction == isUserInteraction) {
            return;
        }
        this.isUserInteraction = isUserInteraction;
        if (mListener != null) {
            mListener.onUserInteractionChanged(this, isUserInteraction);
        }
    }

    /**
     * Cancels any running countdown first so only one runs. The timer is built once with the
     * interval read at that moment and then reused, so a later config change does not alter its
     * length. With the tick equal to the total, a 30000 ms interval calls onFinish 30 s after the
     * last start.
     */
    private void startPauseTimer() {
        stopPauseTimer();
        if (mTimer == null) {
            ConfigBean greetConfig = AutoGreetRepository.getInstance()
                    .getGreetConfigFromLocal();
            mTimer = new CountDownTimer(greetConfig.getOperationInterval(), greetConfig.getOperationInterval()) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setUserInteraction(false);
                }
            };
        }
        mTimer.start();
    }

    private void stopPauseTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onUserInteraction(IInteraction instance) {
        setUserInteraction(true);
        startPauseTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent e) {
        start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent e) {
        stop();
    }

    public interface Listener {
        void onUserInteractionChanged(UserInteractionManager manager, boolean isUserInteraction);
    }
}
