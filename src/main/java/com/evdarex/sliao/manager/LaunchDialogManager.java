/*
 * Queues a fixed series of launch dialogs on the main screen. The first time a given MainActivity
 * instance reaches onStart, it builds an OrderTaskManager, adds a new-user gift bag task, a daily
 * sign-in task and a first-recharge discount task, then starts it. Each task receives a Runnable
 * from the manager and hands control back by running it, either once its dialog is closed or once
 * it decides nothing needs showing. The tasks share no state with each other. Each task holds the
 * activity it was built for and uses it as the dialog host; the two network-backed tasks also use
 * it as the lifecycle scope that disposes their request at ON_DESTROY.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.OrderTaskManager;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRegisterInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.NewUserGiftBagDialog;
import com.evdarex.sliao.ui.widget.UserSignInDialog;
import com.evdarex.sliao.ui.widget.UserSignSuccessDialog;
import com.evdarex.sliao.util.FirstRechargeDiscountHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.WeakHashMap;

/**
 * <p>
 * 启动弹框管理器
 * </p>
 */
public class LaunchDialogManager implements Application.ActivityLifecycleCallbacks {
    private static LaunchDialogManager sInstance;

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static LaunchDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new LaunchDialogManager();
        }
        return sInstance;
    }


    /**
     * Holds one task manager per MainActivity instance, so a later onStart of the same activity,
     * such as after returning from the background, finds an entry and does not queue the dialogs
     * again.
     */
    private final WeakHashMap<Activity, OrderTaskManager> mMap = new WeakHashMap<>();

    // 构造函数
    private LaunchDialogManager() {
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Only MainActivity hosts launch dialogs; every other started activity is ignored.
        if (activity instanceof MainActivity) {
            OrderTaskManager taskManager = mMap.get(activity);
            if (taskManager == null) {
                MainActivity mainActivity = (MainActivity) activity;
                taskManager = new OrderTaskManager();
                mMap.put(activity, taskManager);
                taskManager.addTask(new RegisterInfoTask(mainActivity));// 注册信息弹框
                taskManager.addTask(new SignTask(mainActivity));// 每日签到弹框
                taskManager.addTask(new FirstRechargeDiscountTask(mainActivity));// 首充优惠弹框
                // All three tasks are added before start, and start is called only once per
                // activity instance.
                taskManager.start();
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
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * 获取注册信息任务
     */
    private static class RegisterInfoTask implements OrderTaskManager.ITask {
        private final ComponentActivity mActivity;

        public RegisterInfoTask(ComponentActivity activity) {
            this.mActivity = activity;
        }

        /**
         * Assigned in execute and read later by the dialog's dismiss listener, so it must be set
         * before any dialog is shown.
         */
        private Runnable onComplete;

        @Override
        public void execute(Runnable onComplete) {
            this.onComplete = onComplete;
            // Results arrive on the main thread because the callbacks may build and show dialogs.
            // AutoDispose ties the subscription to the activity's ON_DESTROY; after that, neither
            // callback runs and this task does not call onComplete.
            MoLiaoRepository.getInstance().getRegisterInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            optional -> {
                                // The gift bag is offered only when info is present, isOpen is
                                // true and isAward is false. For example, isOpen true with isAward
                                // false shows the dialog, while isAward true falls through to
                                // onComplete.
                                if (optional.isPresent()) {
                                    MoLiaoTaskRegisterInfo info = optional.get();
                                    if (info.isOpen() && !info.isAward()) {
                                        showNewUserGiftBagDialog(info.getId(), info.getNum());
                                        // Returning here leaves completion to the dialog's dismiss
                                        // listener, so onComplete runs once on this path.
                                        return;
                                    }
                                }
                                onComplete.run();
                            },
                            throwable -> {
                                // A failed request still completes the task after the toast, so an
                                // error does not hold back the later dialogs.
                                CentralHub.getService(IToast.class).toastThrowable(throwable);
                                onComplete.run();
                            }
                    );
        }

        private void showNewUserGiftBagDialog(int id, double num) {
            NewUserGiftBagDialog dialog = new NewUserGiftBagDialog(mActivity, id, num);
            // Any dismissal, whatever closed the dialog, completes the task.
            dialog.setOnDismissListener(dialog1 -> onComplete.run());
            dialog.show();
        }
    }

    /**
     * 每日签到任务
     */
    private static class SignTask implements OrderTaskManager.ITask {
        private final ComponentActivity mActivity;

        public SignTask(ComponentActivity activity) {
            this.mActivity = activity;
        }

        private Runnable onComplete;

        @Override
        public void execute(Runnable onComplete) {
            this.onComplete = onComplete;
            // When shouldShowSignInfo is false no request is made and the task completes at once.
            if (MoLiaoRepository.getInstance().shouldShowSignInfo()) {
                MoLiaoRepository.getInstance().getSignInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                signInfoBean -> {
                                    final int MAX_SIGN = 7;
                                    // The dialog is skipped when the feature is off, the sign
                                    // count has reached 7, or today is already signed. For
                                    // example, a count of 6 with the feature on and today unsigned
                                    // shows the dialog, while a count of 7 completes at once.
                                    if (!signInfoBean.getIsFuncOpen() || signInfoBean.getSignCount() >= MAX_SIGN || signInfoBean.isTodaySigned()) {
                                        onComplete.run();
                                    } else {
                                        showUserSignInDialog();
                                    }
                                },
                                throwable -> {
                                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                                    onComplete.run();
                                }
                        );
            } else {
                onComplete.run();
            }
        }

        //显示每日签到弹框
        private void showUserSignInDialog() {
            // The shown flag is recorded before the dialog appears, so it stays set even if the
            // user then cancels.
            MoLiaoRepository.getInstance().setSignInfoShowed();
            UserSignInDialog dialog = new UserSignInDialog(mActivity);
            // Signing in through this listener does not complete the task; it opens the success
            // dialog, which takes over completion.
            dialog.setListener(this::showUserSignSuccessDialog);
            // Only a cancel completes the task from this dialog; a dismiss that is not a cancel
            // does not trigger this listener.
            dialog.setOnCancelListener(dialog1 -> onComplete.run());
            dialog.show();
        }

        //显示签到成功弹框
        private void showUserSignSuccessDialog(String privilege) {
            UserSignSuccessDialog dialog = new UserSignSuccessDialog(mActivity, privilege);
            // Tapping the success action opens the user task screen and then completes the task;
            // cancelling completes it without navigating.
            dialog.setListener(dlg -> {
                RouterImpl.getInstance().toUserTaskActivity(mActivity);
                onComplete.run();
            });
            dialog.setOnCancelListener(dialog1 -> onComplete.run());
            dialog.show();
        }
    }

    /**
     * 首充优惠任务
     */
    private static class FirstRechargeDiscountTask implements OrderTaskManager.ITask {
        private final ComponentActivity mActivity;

        public FirstRechargeDiscountTask(ComponentActivity activity) {
            this.mActivity = activity;
        }

        @Override
        public void execute(Runnable runnable) {
            // The discount dialog is offered only while the locally stored deadline is later than
            // the server time. A deadline equal to or before it completes the task immediately.
            if (SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() > CommonRepository.getInstance().getServerTime()) {
                // The runnable is passed to the helper rather than run here, leaving completion of
                // this task to the helper.
                FirstRechargeDiscountHelper.showFirstRechargeDiscountDialog(mActivity, null, runnable);
            } else {
                runnable.run();
            }
        }
    }
}
