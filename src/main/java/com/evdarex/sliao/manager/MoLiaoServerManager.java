/*
 * Shows incoming call order dialogs to the serving user on the activity in front, and keeps them
 * in step with activity lifecycle and server state. The current order is read from
 * MoLiaoServerRepository, and state change events arrive on that repository's event bus. Recommend
 * orders get a RecommendVideoApplyDialog, shown only while enough countdown remains. Other orders
 * get a VideoAndVoiceApplyDialog: confirming checks that the call module is ready, loads the
 * caller, agrees to the call and routes to the voice or video room. Declining refuses the call and
 * may offer a refuse tip dialog with a recall button. Dialogs are held per activity, hidden when
 * their activity stops, and shown again when a later activity starts while the order is still
 * pending.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.PermissionException;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoApplyDialog;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.widget.VideoCallRefuseTipDialog;
import com.evdarex.sliao.util.CallHelper;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 墨聊服务者管理
 */
public class MoLiaoServerManager implements Application.ActivityLifecycleCallbacks {
    private static MoLiaoServerManager sInstance;

    /**
     * Lazy singleton; the constructor subscribes to the server repository's event bus, so state
     * change events are only handled once this has been called.
     */
    public static MoLiaoServerManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoServerManager();
        }
        return sInstance;
    }

    /**
     * Each map holds at most one dialog of its kind per activity. Weak keys let a collected
     * activity's entry drop out, and onActivityDestroyed also removes entries explicitly.
     */
    private final WeakHashMap<Activity, VideoAndVoiceApplyDialog> mDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, VideoCallRefuseTipDialog> mTipDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, RecommendVideoApplyDialog> mRecommendDialogMap = new WeakHashMap<>();
    /**
     * Margin in milliseconds that is taken off a recommend order's remaining time, so its dialog
     * goes away before the order's own countdown ends.
     */
    private final long moreTime = 500;
    /**
     * Becomes true once MainActivity starts and false once LoginActivity starts. Other activities
     * leave it as it is, so orders are shown only after the main screen has been reached, and stop
     * being shown after a return to login.
     */
    private boolean mApplyReady;

    private MoLiaoServerManager() {
        MoLiaoServerRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity instanceof MainActivity) {
            mApplyReady = true;
        } else if (activity instanceof LoginActivity) {
            mApplyReady = false;
        }
        // Only BaseActivity screens host order dialogs. Because onActivityStopped hid the dialog
        // on the previous screen, a still-pending order is shown afresh on each BaseActivity that
        // starts.
        if (mApplyReady && activity instanceof BaseActivity) {//进入主页后才提示
            MoLiaoCallOrderReceivedEvent order = MoLiaoServerRepository.getInstance().getOrder();
            if (order != null) {
                showOrderApplyDialog(activity, order);
            }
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
        if (activity instanceof BaseActivity) {
            // Hidden without the canceled toast. The order itself stays in the repository, so the
            // next BaseActivity to start shows it again.
            hideOrderApplyDialog(activity,  false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mDialogMap.remove(activity);
        mTipDialogMap.remove(activity);
        mRecommendDialogMap.remove(activity);
    }

    private void showOrderApplyDialog(Activity activity, MoLiaoCallOrderReceivedEvent data) {
        // The refuse tip dialog is closed first so it never sits on top of a new order dialog.
        hideVideoCallRefuseTipDialog(activity);
        //若为墨聊推荐官视频订单
        if (data instanceof MoLiaoRecommendCallOrderReceivedEvent) {
            MoLiaoRecommendCallOrderReceivedEvent redata = (MoLiaoRecommendCallOrderReceivedEvent) data;
            long endTime = redata.getEndTime();
            long nowTime = CommonRepository.getInstance().getServerTime();
            long endCountdown = redata.getCountdown();
            // Example: endTime 100000, server time 90000, countdown 3000 gives 100000 - 90000 -
            // 3000 - 500 = 6500, so the dialog is shown. With endTime 93400 the result is -100,
            // and nothing happens.
            long realCountdown = endTime - nowTime - endCountdown - moreTime;//相对于endCountdown提前500毫秒消失

            // When no time remains, no dialog is created and an existing one is not updated
            // either.
            if (realCountdown > 0) {
                RecommendVideoApplyDialog dialog = mRecommendDialogMap.get(activity);
                if (dialog == null) {
                    dialog = new RecommendVideoApplyDialog(activity);
                    dialog.setData(redata);
                    // Accepting first hides every order dialog on this activity, then works from
                    // the data the dialog holds at that moment. That data may have been replaced
                    // through setData since the dialog was created.
                    dialog.setListener(dialog1 -> {
                        hideOrderApplyDialog(activity,  false);

                        final MoLiaoRecommendCallOrderReceivedEvent recommendData = dialog1.getData();
                        IDyResourceHelper resourceHelper = CentralHub.getService(IDyResourceHelper.class);

                        // If the video module is not ready, only a toast is shown here; no refuse
                        // request is sent for a recommend order.
                        if (!resourceHelper.checkVideoCallReady()) {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_video_module_not_init);
                            return;
                        }
                        CentralHub.getService(ILoading.class).showLoading();
                        // The user info is loaded first, preferring local data. After that the
                        // call is agreed, and the result is mapped back to the user so the
                        // subscriber can route with it. doFinally hides the loading view on
                        // success, error or dispose.
                        UserRepository.getInstance()
                                .getUserInfoPreferLocal(recommendData.getUser().getUserId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(user -> MoLiaoServerRepository.getInstance()
                                        .agree(recommendData.getCallId())
                                        .map(b -> user))
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> {
                                    CentralHub.getService(ILoading.class).hideLoading();
                                })
                                .subscribe(user -> {
                                            RouterImpl.getInstance().toCallVideoRoom(activity, user, recommendData.getFrom(), 0, false);
                                        },
                                        e -> {
                                            // A PermissionException also sends a refuse for this
                                            // call id, and its result is only logged. Every error,
                                            // including this one, is toasted.
                                            if (e instanceof PermissionException) {
                                                MoLiaoServerRepository.getInstance()
                                                        .refuse(recommendData.getCallId())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
                                            }
                                            CentralHub.getService(IToast.class).toastThrowable(e);
                                        });
                    });
                    dialog.show();
                    // The dialog is stored after show, so later orders for this activity update it
                    // through setData instead of stacking a second dialog.
                    mRecommendDialogMap.put(activity, dialog);
                } else {
                    dialog.setData(redata);
                }
            }
        } else {
            //其他普通视频和语音通话订单
            VideoAndVoiceApplyDialog dialog = mDialogMap.get(activity);
            if (dialog == null) {
                dialog = new VideoAndVoiceApplyDialog(activity);
                dialog.setData(data);
                dialog.setListener(new VideoAndVoiceApplyDialog.VideoAndVoiceApplyDialogListener() {
                    @Override
                    public void onCancel(@NonNull VideoAndVoiceApplyDialog dialog) {
                        hideOrderApplyDialog(activity,  false);
                        final MoLiaoCallOrderReceivedEvent data = dialog.getData();
                        // The refuse runs independently of the rest of this callback. A failure is
                        // toasted, and the tip dialog below does not wait for it.
                        MoLiaoServerRepository.getInstance()
                                .refuse(data.getCallId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);

                        // Type 2 is the video order, as the routing in onConfirm shows. The refuse
                        // tip is offered only for these orders, and only when the repository
                        // allows it.
                        if (data.getType() == 2 && MoLiaoRepository.getInstance().shouldShowVideoCallRefuseTip()) {
                            showVideoCallRefuseTipDialog(activity, data);
                        }
                    }

                    @Override
                    public void onConfirm(@NonNull VideoAndVoiceApplyDialog dialog) {
                        hideOrderApplyDialog(activity,  false);

                        final MoLiaoCallOrderReceivedEvent data = dialog.getData();
                        IDyResourceHelper resourceHelper = CentralHub.getService(IDyResourceHelper.class);

                        //检查模块是否初始化完成
                        {
                            // Type 1 needs the voice module and type 2 the video module. Any other
                            // type skips this check and then fails at the switch in the
                            // subscriber.
                            if (data.getType() == 1) {
                                if (!resourceHelper.checkVoiceCallReady()) {
                                    CentralHub.getService(IToast.class).toastInfo(R.string.app_common_voice_module_not_init);
                                    MoLiaoServerRepository.getInstance()
                                            .refuse(data.getCallId())
                                            .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
                                    // When a module is not ready, the call is refused and the
                                    // method returns before the loading view is shown, so there is
                                    // nothing to hide.
                                    return;
                                }
                            } else if (data.getType() == 2) {
                                if (!resourceHelper.checkVideoCallReady()) {
                                    CentralHub.getService(IToast.class).toastInfo(R.string.app_common_video_module_not_init);
                                    MoLiaoServerRepository.getInstance()
                                            .refuse(data.getCallId())
                                            .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
                                    return;
                                }
                            }
                        }

                        CentralHub.getService(ILoading.class).showLoading();
                        UserRepository.getInstance()
                                .getUserInfoPreferLocal(data.getUser().getUserId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(user -> MoLiaoServerRepository.getInstance()
                                        .agree(data.getCallId())
                                        .map(b -> user))
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> {
                                    CentralHub.getService(ILoading.class).hideLoading();
                                })
                                .subscribe(user -> {
                                            switch (data.getType()) {
                                                case 1:
                                                    RouterImpl.getInstance().toCallVoiceRoom(activity, user, data.getFrom(), 0, false);
                                                    break;
                                                case 2:
                                                    RouterImpl.getInstance().toCallVideoRoom(activity, user, data.getFrom(), 0, false);
                                                    break;
                                                default:
                                                    // A type other than 1 or 2 reaches debugThrow. Agree
                                                    // has already succeeded at this point, but no room
                                                    // is opened.
                                                    CommonUtil.debugThrow("Wrong type: " + data.getType());
                                                    break;
                                            }
                                        },
                                        e -> {
                                            if (e instanceof PermissionException) {
                                                MoLiaoServerRepository.getInstance()
                                                        .refuse(data.getCallId())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
                                            }
                                            CentralHub.getService(IToast.class).toastThrowable(e);
                                        });
                    }

                    @Override
                    public void onTimeout(@NonNull VideoAndVoiceApplyDialog dialog) {
                        // Timeout only hides the dialog; no refuse request is sent from here.
                        hideOrderApplyDialog(activity,  false);
                    }
                });
                dialog.show();
                mDialogMap.put(activity, dialog);
            } else {
                dialog.setData(data);
            }
        }
    }

    /**
     * Both the normal and the recommend dialog of this activity are dismissed and their entries
     * removed. With showCanceledTip set, one toast is shown for each dialog dismissed, so two when
     * both existed. The refuse tip dialog is left open.
     */
    private void hideOrderApplyDialog(@NonNull Activity activity, boolean showCanceledTip) {
        VideoAndVoiceApplyDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mDialogMap.remove(activity);
            if (showCanceledTip) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_call_canceled);
            }
        }

        //推荐视频通话dialog
        RecommendVideoApplyDialog dialog1 = mRecommendDialogMap.get(activity);
        if (dialog1 != null) {
            dialog1.dismiss();
            mRecommendDialogMap.remove(activity);
            if (showCanceledTip) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_call_canceled);
            }
        }

    }

    private void showVideoCallRefuseTipDialog(Activity activity, MoLiaoCallOrderReceivedEvent data) {
        // Only one tip dialog is kept per activity. If one already exists, nothing happens, and it
        // still refers to the order it was created with.
        VideoCallRefuseTipDialog dialog = mTipDialogMap.get(activity);
        if (dialog == null) {
            dialog = new VideoCallRefuseTipDialog(activity);
            dialog.setListener(new VideoCallRefuseTipDialog.Listener() {
                @Override
                public void onCancel(@NonNull VideoCallRefuseTipDialog dialog, boolean todayNotShow) {
                    hideVideoCallRefuseTipDialog(activity);
                    // Both buttons store the "not today" choice before the dialog's action runs.
                    if (todayNotShow) {
                        MoLiaoRepository.getInstance().setTodayNotShowVideoCallRefuseTip();
                    }
                }

                @Override
                public void onRecall(@NonNull VideoCallRefuseTipDialog dialog, boolean todayNotShow) {
                    hideVideoCallRefuseTipDialog(activity);
                    if (todayNotShow) {
                        MoLiaoRepository.getInstance().setTodayNotShowVideoCallRefuseTip();
                    }
                    // Recall starts a new video call to the refused order's user. The activity is
                    // passed as the lifecycle owner only when it is one.
                    CallHelper.getInstance().callVideo(activity, activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null, data.getUser().getUserId(), true, null);
                }
            });
            dialog.show();
            mTipDialogMap.put(activity, dialog);
        }
    }

    private void hideVideoCallRefuseTipDialog(Activity activity) {
        VideoCallRefuseTipDialog dialog = mTipDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mTipDialogMap.remove(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        // Captured once and used for showing the order, while each hide call reads the top
        // activity again.
        Activity topActivity = ActivityUtils.getTopActivity();
        // Any state other than 1 closes the order dialogs with the canceled toast. State 1 closes
        // them silently and then shows the current order, so the dialog is rebuilt from fresh data
        // instead of updated.
        if (event.getState() != 1) {
            hideOrderApplyDialog(ActivityUtils.getTopActivity(), true);
        } else {
            hideOrderApplyDialog(ActivityUtils.getTopActivity(), false);
            // Follows the same rule as onActivityStarted: nothing is shown before the main screen
            // has been reached.
            if (mApplyReady) {
                // The order may be null here, so it is checked before showOrderApplyDialog.
                MoLiaoCallOrderReceivedEvent e = MoLiaoServerRepository.getInstance().getOrder();
                if (e != null) {
                    showOrderApplyDialog(topActivity, e);
                }
            }
            // With no screen of the app in the foreground a notification tells of the order too.
            if (!AppUtils.isAppForeground()) {
                MoLiaoCallOrderReceivedEvent order = MoLiaoServerRepository.getInstance().getOrder();
                if (order instanceof MoLiaoRecommendCallOrderReceivedEvent) {
                    LocalNotificationManager.getInstance().showRecommendCallOrderReceivedNotification((MoLiaoRecommendCallOrderReceivedEvent) order);
                } else {
                    LocalNotificationManager.getInstance().showCallOrderReceivedNotification(order);
                }
            }
        }
    }
}
