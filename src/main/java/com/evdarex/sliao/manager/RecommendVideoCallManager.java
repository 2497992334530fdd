/*
 * Shows a dialog offering the current recommended video call order over the app's screens, and
 * turns the user's answer into repository calls. Through its lifecycle callbacks, it tracks
 * whether MainActivity has started since LoginActivity last did. It shows the stored order
 * whenever a BaseActivity starts and closes the dialog when that activity stops. State-change
 * events from the repository's event bus show or close the dialog on the top activity. Each
 * activity holds at most one dialog in a weak map, and a second show for the same activity only
 * replaces that dialog's data.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;
import com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoCallDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频通话邀约管理
 */
public class RecommendVideoCallManager implements Application.ActivityLifecycleCallbacks {
    private static RecommendVideoCallManager sInstance;

    /**
     * Becomes true when MainActivity starts and false when LoginActivity starts. Every show checks
     * it.
     */
    private boolean mApplyReady;
    /**
     * Keys are weak, so an entry drops out once its activity is garbage-collected.
     * hideOrderApplyDialog also removes entries explicitly.
     */
    private final WeakHashMap<Activity, RecommendVideoCallDialog> mDialogMap = new WeakHashMap<>();

    private RecommendVideoCallManager() {
        // Building the single instance subscribes it to the repository's state-change events.
        MoLiaoRecommendVideoCallRepository.getInstance().getEventBus().register(this);
    }

    public static RecommendVideoCallManager getInstance() {
        if(sInstance == null) {
            sInstance = new RecommendVideoCallManager();
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The flag is updated before the check below, so MainActivity's own start can already show
        // a pending order.
        if(activity instanceof MainActivity) {
            mApplyReady = true;
        } else if(activity instanceof LoginActivity) {
            mApplyReady = false;
        }
        // Because onActivityStopped hides the dialog, a pending order is shown again on each
        // BaseActivity start and so follows the user from screen to screen.
        if(mApplyReady && activity instanceof BaseActivity) {
            MoLiaoMQTTRecommendVideoCallNotify.Data order = MoLiaoRecommendVideoCallRepository.getInstance().getOrder();
            if(order != null) {
                showOrderApplyDialog(activity, order);
            }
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
        // Closing and unmapping on stop pairs with the show on start.
        if(activity instanceof BaseActivity) {
            hideOrderApplyDialog(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void showOrderApplyDialog(Activity activity, MoLiaoMQTTRecommendVideoCallNotify.Data data) {
        // If this activity already has a dialog, only its data is replaced, and no second dialog
        // is opened.
        RecommendVideoCallDialog dialog = mDialogMap.get(activity);
        if(dialog == null) {
            RecommendVideoCallDialog dialog2 = new RecommendVideoCallDialog(activity);
            dialog2.setData(data);
            dialog2.setListener(new RecommendVideoCallDialog.Listener() {
                @Override
                public void onConfirm(RecommendVideoCallDialog dialog) {
                    // All three outcomes first close the dialog and remove it from the map.
                    hideOrderApplyDialog(activity);

                    //检查资源
                    if (!CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady()) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_video_module_not_init);
                        return;
                    }

                    // Data is read from the dialog rather than the captured parameter, because a
                    // later show may have replaced it through setData.
                    MoLiaoMQTTRecommendVideoCallNotify.Data data = dialog.getData();
                    CentralHub.getService(ILoading.class).showLoading();
                    // Fetches the inviting user (local copy preferred), then applies with the
                    // notify id while keeping that user. Loading is shown before and hidden in
                    // doFinally whether the chain succeeds or fails, and errors are toasted.
                    UserRepository.getInstance()
                            .getUserInfoPreferLocal(data.getUser().getUserId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(user -> {
                                return MoLiaoRecommendVideoCallRepository.getInstance()
                                        .applyRecommend(data.getNotifyId())
                                        .map(r -> user);
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                            .subscribe(user -> {
                                // The call room opens from whichever activity is on top when the
                                // apply completes.
                                RouterImpl.getInstance().toCallVideoRoom(ActivityUtils.getTopActivity(), user, 2, 0, true);
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                }

                @Override
                public void onCancel(RecommendVideoCallDialog dialog) {
                    hideOrderApplyDialog(activity);

                    MoLiaoMQTTRecommendVideoCallNotify.Data data = dialog.getData();
                    // A successful refuse is ignored; only its errors are toasted.
                    MoLiaoRecommendVideoCallRepository.getInstance()
                            .refuse(data.getNotifyId())
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                }

                @Override
                public void onTimeout(RecommendVideoCallDialog dialog) {
                    // A timeout only closes the dialog; no refuse request is sent.
                    hideOrderApplyDialog(activity);
                }
            });
            dialog2.show();
            mDialogMap.put(activity, dialog2);
        } else {
            dialog.setData(data);
        }
    }

    private void hideOrderApplyDialog(Activity activity) {
        // Does nothing when the activity has no dialog.
        RecommendVideoCallDialog dialog = mDialogMap.get(activity);
        if(dialog != null) {
            dialog.dismiss();
            mDialogMap.remove(activity);
        }
    }

    /**
     * A state other than 1 closes the dialog on the top activity. State 1 shows the current order,
     * but only in the foreground, after the main screen is ready, and on a BaseActivity; in the
     * background a notification tells of it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event) {
        // Only the top activity's dialog is closed here. Dialogs on other activities go away in
        // their onActivityStopped.
        Activity activity = ActivityUtils.getTopActivity();
        if(event.getState() != 1) {
            hideOrderApplyDialog(activity);
        } else {
            MoLiaoMQTTRecommendVideoCallNotify.Data order = MoLiaoRecommendVideoCallRepository.getInstance().getOrder();
            // When the app is in the foreground but not ready, or the top activity is not a
            // BaseActivity, nothing is shown now. onActivityStarted shows the order later if the
            // repository still holds it.
            if(AppUtils.isAppForeground() && mApplyReady && activity instanceof BaseActivity){
                showOrderApplyDialog(activity, order);
            } else if(!AppUtils.isAppForeground()) {
                LocalNotificationManager.getInstance().showRecommendVideoCallReceivedNotification(order);
            }
        }
    }
}
