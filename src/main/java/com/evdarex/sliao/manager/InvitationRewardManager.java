/*
 * Queues invitation reward notifications from the MoLiao repository bus and shows them one at a
 * time as success dialogs on the top activity. Display waits until MainActivity has started and
 * pauses again once LoginActivity starts. checkShowDialog takes the oldest notification only when
 * ready and no dialog is open. Dismissing the dialog or destroying its activity clears the current
 * dialog and immediately tries the next one. Logout empties the queue.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagSuccessDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvitationRewardManager implements Application.ActivityLifecycleCallbacks {
    private static InvitationRewardManager sInstance;
    /**
     * Dialog currently open; while non-null, no queued notification is shown.
     */
    private ExchangeCardGiftBagSuccessDialog mDialog;
    /**
     * Activity hosting the open dialog, compared on destroy to release the dialog if that activity
     * goes first.
     */
    private Activity mDialogActivity;
    /**
     * First-in first-out queue: notifications are appended and taken from index 0.
     */
    private final List<MoLiaoMQTTInvitationRewardNotify> mNotifies = new ArrayList<>();
    private boolean isReady;

    public static InvitationRewardManager getInstance() {
        if (sInstance == null) {
            sInstance = new InvitationRewardManager();
        }
        return sInstance;
    }

    private InvitationRewardManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    private void showDialog(MoLiaoMQTTInvitationRewardNotify notify) {
        mDialogActivity = ActivityUtils.getTopActivity();
        // The amount from the notification data is formatted into the content text. With three
        // queued notifications, the second appears only after the first is dismissed.
        mDialog = new ExchangeCardGiftBagSuccessDialog(mDialogActivity,
                Utils.getApp().getString(R.string.app_dialog_invitation_reward_title),
                I18nUtil.formatString(Utils.getApp().getString(R.string.app_dialog_invitation_reward_content), notify.getData().getAmount()));
        mDialog.setOnDismissListener(dialogInterface -> {
            // Ignores a dismissal from a dialog that is no longer current, such as one whose
            // activity was destroyed and already replaced, so it cannot clear the newer dialog.
            if (mDialog != dialogInterface) {
                return;
            }
            mDialog = null;
            mDialogActivity = null;
            checkShowDialog();
        });
        mDialog.show();
    }

    private void setReady(boolean ready) {
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        checkShowDialog();
    }

    private void pushNotify(MoLiaoMQTTInvitationRewardNotify notify) {
        mNotifies.add(notify);
        checkShowDialog();
    }

    private void checkShowDialog() {
        // Requires ready, no open dialog and a non-empty queue; remove(0) hands over the oldest
        // notification.
        if (isReady && mDialog == null && !mNotifies.isEmpty()) {
            showDialog(mNotifies.remove(0));
        }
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
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Releases the dialog when its host activity is destroyed and moves on to the next queued
        // notification.
        if (mDialog != null && activity == mDialogActivity) {
            mDialog = null;
            mDialogActivity = null;
            checkShowDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent e) {
        // Clears only the queue; an open dialog stays until it is dismissed.
        mNotifies.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTInvitationReward(MoLiaoMQTTInvitationRewardNotify e) {
        pushNotify(e);
    }
}
