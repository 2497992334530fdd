/*
 * Queues medal-earned notices and shows them one at a time as dialogs. Events are appended to a
 * FIFO list. checkShowDialog shows the head only when the manager is ready and no dialog is
 * current; it becomes ready when a MainActivity starts and stops being ready when a LoginActivity
 * starts. Each dismissal, or destruction of the dialog's activity, clears the current dialog and
 * pulls the next item, so three queued medals appear as three dialogs in sequence. Logout drops
 * the medals still waiting.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoMedalGottenEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.ObtainMedalDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoMedalGottenManager implements Application.ActivityLifecycleCallbacks {
    private static MoLiaoMedalGottenManager sInstance;

    public static MoLiaoMedalGottenManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoMedalGottenManager();
        }
        return sInstance;
    }

    /**
     * mDialog and mDialogActivity are set and cleared together. A non-null mDialog blocks any
     * further dialog.
     */
    private final List<ConfigBean.MedalBean> mNotifies = new ArrayList<>();
    private boolean isReady;
    private Dialog mDialog;
    private Activity mDialogActivity;

    private MoLiaoMedalGottenManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    private void showDialog(ConfigBean.MedalBean data) {
        Activity activity = ActivityUtils.getTopActivity();
        mDialogActivity = activity;
        mDialog = new ObtainMedalDialog(activity, data);
        // The identity check ignores a late dismissal of a dialog that is no longer current, for
        // example one already dropped when its activity was destroyed, so it cannot clear a newer
        // dialog.
        mDialog.setOnDismissListener(dialog -> {
            if (mDialog != dialog) {
                return;
            }
            mDialog = null;
            mDialogActivity = null;
            checkShowDialog();
        });
        mDialog.show();
    }

    /**
     * Only a real change triggers a check. Becoming ready shows the queue head, if there is one.
     */
    private void setReady(boolean ready) {
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        checkShowDialog();
    }

    private void pushNotify(ConfigBean.MedalBean data) {
        mNotifies.add(data);
        checkShowDialog();
    }

    private void checkShowDialog() {
        if (!isReady) {
            return;
        }
        if (mDialog != null) {
            return;
        }
        if (mNotifies.isEmpty()) {
            return;
        }
        // Removes from the front, so medals appear in arrival order.
        ConfigBean.MedalBean data = mNotifies.remove(0);
        showDialog(data);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof MainActivity) {
            setReady(true);
        } else if (activity instanceof LoginActivity) {
            setReady(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The dialog is dropped without being dismissed when its activity dies, and the next
        // queued medal is shown on the new top activity.
        if (mDialog != null && activity == mDialogActivity) {
            mDialog = null;
            mDialogActivity = null;
            checkShowDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Only queued medals are cleared; a dialog already on screen stays.
        mNotifies.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMedalGotten(MoLiaoMedalGottenEvent event) {
        pushNotify(event.getData());
    }
}
