/*
 * Shows level-up and charm-level-up dialogs one at a time, from a queue of notifications received
 * on two event buses. pushNotify appends each incoming notification. checkShowDialog pops the
 * oldest one only when the manager is ready, meaning MainActivity has started more recently than
 * LoginActivity, and no dialog is currently tracked. Closing the dialog, or destroying the
 * activity it was shown on, clears the tracked dialog and calls checkShowDialog again, so the
 * queue drains dialog by dialog. The event handlers and the activity callbacks share the queue,
 * the ready flag and the tracked dialog; the handlers run on the main thread.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.UserUpLevelDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 用户等级改变广播管理器
 * </p>
 */
public class LevelChangedManager implements Application.ActivityLifecycleCallbacks {
    private static LevelChangedManager sInstance;

    public static LevelChangedManager getInstance() {
        if (sInstance == null) {
            sInstance = new LevelChangedManager();
        }
        return sInstance;
    }


    /**
     * Stays false until a MainActivity starts; while it is false, notifications pile up in
     * mNotifies without being shown.
     */
    private boolean isReady;
    private final List<Object> mNotifies = new ArrayList<>();
    /**
     * Together with mDialogActivity, this tracks the dialog currently shown. A null value means
     * the next queued notification may be shown.
     */
    private UserUpLevelDialog mDialog;
    private Activity mDialogActivity;

    private LevelChangedManager() {
        // Subscription happens here, so level events posted before the first getInstance call are
        // not received.
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    private void showLevelDialog(int type, TUser tUser, int level, String title) {
        // The dialog attaches to whatever activity is on top at this moment, which need not be
        // MainActivity.
        mDialogActivity = ActivityUtils.getTopActivity();
        mDialog = new UserUpLevelDialog(mDialogActivity, type, tUser, level, title);
        mDialog.setOnDismissListener(dialog -> {
            // A dismiss from a dialog that is no longer the tracked one is ignored. This happens,
            // for example, after onActivityDestroyed has cleared it and a newer dialog is showing,
            // and the check keeps the newer one tracked.
            if (mDialog != dialog) {
                return;
            }
            mDialog = null;
            mDialogActivity = null;
            checkShowDialog();
        });
        mDialog.show();
    }

    private void setReady(boolean ready) {
        // Repeated starts of the same kind of activity are no-ops, so checkShowDialog runs only
        // when the flag actually changes.
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        checkShowDialog();
    }

    private void pushNotify(Object notify) {
        mNotifies.add(notify);
        checkShowDialog();
    }

    private void checkShowDialog() {
        // Only the head of the queue is handled per call; the rest wait for the next dismiss, push
        // or readiness change.
        if (isReady && mDialog == null && !mNotifies.isEmpty()) {
            Object notify = mNotifies.remove(0);
            if (notify instanceof MoLiaoMQTTLevelChangedNotify) {
                // The level from the notification is looked up in the locally cached config. With
                // no matching entry or no local user, the removed notification is dropped without
                // a dialog.
                ConfigsBean.ExpBean configBean = CommonRepository.getInstance().getLevelConfigFromLocal().getLevelConfig(((MoLiaoMQTTLevelChangedNotify) notify).getData().getLevel());
                if (configBean != null) {
                    TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (tUser != null) {
                        showLevelDialog(0, tUser, configBean.getLevel(), configBean.getTitle());
                    }
                }
            } else if (notify instanceof MoLiaoMQTTCharmLevelChangedNotify) {
                com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean configBean = CommonRepository.getInstance().getCharmLevelConfigFromLocal().getLevelConfig(((MoLiaoMQTTCharmLevelChangedNotify) notify).getData().getCharmLevel());
                if (configBean != null) {
                    TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (tUser != null) {
                        // Type 1 marks a charm-level dialog. A user whose gender is 0 gets the
                        // woman title; any other value gets the default title.
                        showLevelDialog(
                                1,
                                tUser,
                                configBean.getLevel(),
                                tUser.getGender() == 0 ? configBean.getWomanTitle() : configBean.getTitle()
                        );
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // MainActivity sets the ready flag and LoginActivity clears it; other activities leave it
        // unchanged.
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
        // Destroying the dialog's host releases the tracked dialog and moves on to the next
        // notification. Any later dismiss from that dialog is then ignored by the identity check
        // in showLevelDialog.
        if (mDialog != null && activity == mDialogActivity) {
            mDialog = null;
            mDialogActivity = null;
            checkShowDialog();
        }
    }

    // 监听登出刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Logout drops only the pending notifications; a dialog already showing stays tracked
        // until it is dismissed.
        mNotifies.clear();
    }

    // 监听等级变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelChanged(MoLiaoMQTTLevelChangedNotify notify) {
        pushNotify(notify);
    }

    // 监听魅力等级变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmLevelChanged(MoLiaoMQTTCharmLevelChangedNotify notify) {
        pushNotify(notify);
    }
}
