/*
 * Holds an intimacy level-up dialog back until the main screen has started and the top activity is
 * resumed, then shows it there. An incoming level-up event stores its info in mWaitInfo, replacing
 * any earlier pending info. checkShowDialog consumes that info only when every condition holds.
 * Activity start, activity resume and the event itself each retry the check. Dialogs are reused
 * per activity, hidden on pause and forgotten on destroy.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserIntimacyLevelUpEvent;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntimacyLevelUpManager implements Application.ActivityLifecycleCallbacks {
    private static IntimacyLevelUpManager sInstance;
    private final WeakHashMap<Activity, IntimacyLevelUpDialog> mDialogMap = new WeakHashMap<>();
    /**
     * Pending level-up info. Only the newest is kept, so two level-ups arriving before display
     * show just the second.
     */
    private TUserIntimacyInfo mWaitInfo;
    /**
     * Set true when MainActivity starts and false when LoginActivity starts; each change triggers
     * a display check.
     */
    private boolean isReady;

    public static IntimacyLevelUpManager getInstance() {
        if (sInstance == null) {
            sInstance = new IntimacyLevelUpManager();
        }
        return sInstance;
    }

    /**
     * Reuses this activity's existing dialog by updating its info, so one activity never holds two
     * level-up dialogs.
     */
    private void showDialog(Activity activity, TUserIntimacyInfo info) {
        IntimacyLevelUpDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            dialog.setIntimacy(info);
        } else {
            dialog = new IntimacyLevelUpDialog(activity, info);
            mDialogMap.put(activity, dialog);
        }
        dialog.show();
    }

    /**
     * Dismisses but keeps the dialog in the map, so a later level-up on the same activity reuses
     * it.
     */
    private void hideDialog(Activity activity) {
        IntimacyLevelUpDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private IntimacyLevelUpManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    private void setReady(boolean ready) {
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        checkShowDialog();
    }

    /**
     * Consumes the pending info only when ready and the top activity is a ComponentActivity that
     * is at least RESUMED. Otherwise the info waits for the next start, resume or event.
     */
    private void checkShowDialog() {
        if (!isReady || mWaitInfo == null) {
            return;
        }
        Activity topActivity = ActivityUtils.getTopActivity();
        if (!(topActivity instanceof ComponentActivity)) {
            return;
        }
        Lifecycle lifecycle = ((ComponentActivity) topActivity).getLifecycle();
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        // Cleared before showing so the next resume does not show the same info again.
        TUserIntimacyInfo info = mWaitInfo;
        mWaitInfo = null;
        showDialog(topActivity, info);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity instanceof MainActivity) {
            setReady(true);
        } else if (activity instanceof LoginActivity) {
            setReady(false);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        checkShowDialog();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Hiding on pause keeps the dialog visible only on a resumed activity; its consumed info
        // is not queued again.
        hideDialog(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mDialogMap.remove(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent e) {
        mWaitInfo = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyLevelUp(UserIntimacyLevelUpEvent e) {
        mWaitInfo = e.getData();
        checkShowDialog();
    }
}
