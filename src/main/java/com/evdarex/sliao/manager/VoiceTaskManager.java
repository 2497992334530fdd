/*
 * Queues task-completion infos received on the MoLiaoRepository bus and shows them one at a time
 * as reward dialogs over the current activity. Activity lifecycle callbacks decide when showing is
 * allowed: starting MainActivity enables it and starting LoginActivity disables it. Each start
 * retries the queue, and stopping a BaseActivity dismisses its dialogs. Confirming a reward dialog
 * opens a success dialog, and cancelling or closing the success dialog pulls the next queued info.
 * Logout on the VerifyRepository bus empties the queue.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.manager.task.MoLiaoTaskCompleteInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardDialog;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardSuccessfulDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.uikit.activity.BaseActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 任务完成奖励弹窗管理者
 */
public class VoiceTaskManager implements Application.ActivityLifecycleCallbacks {
    private static VoiceTaskManager sInstance;
    /**
     * These two weak maps record which activity currently has a reward dialog or a success dialog.
     * Entries are removed in the dismiss listeners.
     */
    private final WeakHashMap<Activity, UserTaskObtainRewardDialog> mDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, UserTaskObtainRewardSuccessfulDialog> mDialogSuccessMap = new WeakHashMap<>();
    /**
     * FIFO of pending infos; the head is removed at the moment its dialog is shown.
     */
    private final List<MoLiaoTaskCompleteInfo> mInfos = new LinkedList<>();
    /**
     * Stays false until a MainActivity has started, so no reward dialog appears before that point
     * or after a LoginActivity starts.
     */
    private boolean mApplyReady;

    private VoiceTaskManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    public static VoiceTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceTaskManager();
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Other activities leave the flag unchanged, so the value follows whichever of the two
        // activities started most recently.
        if (activity instanceof MainActivity) {
            mApplyReady = true;
        } else if (activity instanceof LoginActivity) {
            mApplyReady = false;
        }

        checkShowTaskObtainRewardDialog(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof BaseActivity) {
            hideDialog(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void checkShowTaskObtainRewardDialog(Activity activity) {
        // All five conditions must hold. A non-BaseActivity, a background app, or an activity
        // already showing either dialog leaves the info queued for a later start or dismiss.
        if (!mInfos.isEmpty()
                && mApplyReady
                && AppUtils.isAppForeground()
                && activity instanceof BaseActivity
                && !isDialogShowing(activity)) {
            // The info leaves the queue before the dialog is shown. Dismissing the dialog on stop
            // or logout therefore drops it rather than requeuing it.
            MoLiaoTaskCompleteInfo info = mInfos.remove(0);
            showUserTaskObtainRewardDialog(activity, info);
        }
    }

    private void showUserTaskObtainRewardDialog(Activity activity, MoLiaoTaskCompleteInfo info) {
        UserTaskObtainRewardDialog dialog = new UserTaskObtainRewardDialog(
                activity,
                false,
                info.getTitle(),
                info.getReceiveRewardDesc(),
                null
        );
        // The callback's coin id and amount are ignored; the success dialog takes them from the
        // queued info.
        dialog.setListener((dialog1, rewardCoinId, rewardNum) -> {
            dialog1.dismiss();
            showUserTaskObtainRewardSuccessfulDialog(activity, info.getRewardCoinId(), info.getRewardNum());
        });
        // After a cancel, the next queued info is tried on the current top activity rather than on
        // the one this dialog belonged to.
        dialog.setOnCancelListener(dialog1 -> {
            checkShowTaskObtainRewardDialog(ActivityUtils.getTopActivity());
        });
        dialog.setOnDismissListener(iDialog -> mDialogMap.remove(activity));
        mDialogMap.put(activity, dialog);
        dialog.show();
    }

    private void showUserTaskObtainRewardSuccessfulDialog(Activity activity, int rewardCoinId, double rewardNum) {
        UserTaskObtainRewardSuccessfulDialog dialog = new UserTaskObtainRewardSuccessfulDialog(
                activity,
                rewardCoinId,
                rewardNum
        );
        // Clearing the entry before the check lets isDialogShowing return false, so the next info
        // can appear on the same activity.
        dialog.setOnDismissListener(iDialog -> {
            mDialogSuccessMap.remove(activity);
            checkShowTaskObtainRewardDialog(ActivityUtils.getTopActivity());
        });
        mDialogSuccessMap.put(activity, dialog);
        dialog.show();
    }

    /**
     * Dialogs are put into these maps when shown and removed when dismissed, so showing is decided
     * only by what is found here.
     */
    private boolean isDialogShowing(Activity activity) {
        return mDialogMap.get(activity) != null
                || mDialogSuccessMap.get(activity) != null;
    }

    /**
     * Only dismisses the dialogs; map cleanup relies on the dismiss listeners set when each dialog
     * was shown.
     */
    private void hideDialog(Activity activity) {
        UserTaskObtainRewardDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
        UserTaskObtainRewardSuccessfulDialog dialog1 = mDialogSuccessMap.get(activity);
        if (dialog1 != null) {
            dialog1.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // The queue is cleared before hiding, so any dismiss listener that checks the queue finds
        // nothing to show. mApplyReady is not reset here.
        mInfos.clear();
        hideDialog(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserTaskCompleted(MoLiaoTaskCompleteInfo info) {
        // Appended at the tail and shown immediately only if every condition in
        // checkShowTaskObtainRewardDialog already holds.
        mInfos.add(info);
        checkShowTaskObtainRewardDialog(ActivityUtils.getTopActivity());
    }
}
