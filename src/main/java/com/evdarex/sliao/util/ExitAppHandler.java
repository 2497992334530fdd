/*
 * Decides what a back press on a main screen does. Instead of leaving at once, it checks cached
 * user, task, conversation and balance data and shows the first retention dialog that applies,
 * falling back to a press-twice-to-exit toast. Users with gender code 0 are checked synchronously.
 * Other codes, except 2, first try an asynchronous match lookup, and its error handler holds the
 * remaining checks. Every dialog's exit button, and a quick second press, send the task to the
 * background rather than finishing it.
 */
package com.evdarex.sliao.util;

import android.app.Activity;

import androidx.activity.ComponentActivity;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.main.ExitDiscountRechargeDialog;
import com.evdarex.sliao.ui.main.ExitFirstRechargeDialog;
import com.evdarex.sliao.ui.main.ExitIntimacyDialog;
import com.evdarex.sliao.ui.main.ExitTaskDialog;
import com.evdarex.sliao.ui.main.ExitUnreadDialog;
import com.evdarex.sliao.ui.main.ExitUserDialog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ExitAppHandler {
    /**
     * Wall-clock milliseconds of the last back press that only showed the toast in confirmExitApp;
     * because it starts at 0, the first press always toasts.
     */
    private long mTime = 0;
    private static ExitAppHandler sInstance;

    private ExitAppHandler() {

    }

    /**
     * Lazily creates the single instance. Every activity gets the same object, so the two-press
     * window in confirmExitApp is measured across activities, not per screen.
     */
    public static ExitAppHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ExitAppHandler();
        }
        return sInstance;
    }

    public void onBackPressed(ComponentActivity activity) {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // With no cached user, or with gender code 2, no retention dialog is tried and the task
        // goes straight to the background.
        if (user == null || user.getGender() == 2) {
            activity.moveTaskToBack(true);
            return;
        }
        // Gender code 0 path, all synchronous, in this priority order: unfinished daily tasks,
        // then an online intimacy contact, then an unread chat from a gender-1 user, then the
        // two-press exit. Each match returns, so reordering the checks changes which dialog wins.
        if (user.getGender() == 0) {
            MoLiaoTaskInfoBean taskInfoBean = MoLiaoRepository.getInstance().getTaskList();
            if (!TaskUtil.isAllDailyTaskCompleted(taskInfoBean)) {
                showExitTaskDialog(activity, TaskUtil.getDailyRewardRMBNum(taskInfoBean).first);
                return;
            }
            boolean hasOnline = false;
            // Conversations without a C2C part are skipped, and the loop stops at the first online
            // contact because one is enough to choose the intimacy dialog.
            for (MoLiaoConversation moLiaoConversation : MoLiaoRepository.getInstance().getIntimacyConversations()) {
                if (moLiaoConversation.getC2c() != null &&
                        moLiaoConversation.getC2c().isOnline()) {
                    hasOnline = true;
                    break;
                }
            }
            if (hasOnline) {
                showExitIntimacyDialog(activity);
                return;
            }
            Long unreadMaleUserId = null;
            // Takes the first conversation, in repository order, whose C2C user has gender code 1
            // and at least one unread message; later matches are ignored.
            for (MoLiaoConversation conversation : MoLiaoRepository.getInstance().getConversations()) {
                if (conversation.getC2c() == null) {
                    continue;
                }
                if (conversation.getC2c().getUser().getGender() != 1) {
                    continue;
                }
                if (conversation.getUnreadNum() <= 0) {
                    continue;
                }
                unreadMaleUserId = conversation.getC2c().getUser().getUserId();
                break;
            }
            if (unreadMaleUserId != null) {
                showExitUnreadDialog(activity, unreadMaleUserId);
                return;
            }
            confirmExitApp(activity);
            return;
        }
        // Only a balance above 50 diamonds tries a random video match: 51 tries it, 50 does not.
        // The request is cut off after 300 ms so a slow lookup cannot stall the back press.
        Single<Long> single = null;
        if (SelfRepository.getInstance().getSelfDiamondNum() > 50) {
            single = MoLiaoRepository.getInstance().getRandomVideoMatchUser()
                    .timeout(300, TimeUnit.MILLISECONDS)
                    .map(bean -> {
                        // A response without a user id is turned into an error, so it takes the
                        // same fallback path as a timeout.
                        if (bean.getUserId() == null) {
                            throw new Exception();
                        }
                        return bean.getUserId();
                    });
        }
        // Replacing a missing match with an immediate error lets one subscriber handle every case.
        // Success shows the video-match dialog, and any error runs the fallback chain.
        if (single == null) {
            single = Single.error(new Exception());
        }
        // Results move to the main thread because every outcome shows a dialog or toast.
        // AutoDispose drops the subscription when the activity's lifecycle scope ends, so nothing
        // is shown for a screen that is gone.
        single.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(userId -> showExitUserDialog(activity, 0, userId), e -> {
                    Long unreadUserId = null;
                    // The total unread count is checked first, so the conversation list is not
                    // scanned when nothing is unread.
                    if (MoLiaoRepository.getInstance().getConversationTotalUnreadMessageNum() > 0) {
                        for (MoLiaoConversation conversation : MoLiaoRepository.getInstance().getConversations()) {
                            if (conversation.getUnreadNum() <= 0) {
                                continue;
                            }
                            // This path looks for the first unread conversation with a gender-0
                            // user and opens the user dialog in its chat mode, type 1.
                            if (conversation.getC2c() != null && conversation.getC2c().getUser().getGender() == 0) {
                                unreadUserId = conversation.getC2c().getUser().getUserId();
                                break;
                            }
                        }
                    }
                    if (unreadUserId != null) {
                        showExitUserDialog(activity, 1, unreadUserId);
                        return;
                    }
                    // Non-VIP users get a recharge offer: the discount dialog if the account has
                    // charged before, otherwise the first-recharge dialog. Only VIP users reach
                    // the two-press exit here.
                    if (!SelfRepository.getInstance().isSelfVip()) {
                        if (user.getIsCharged()) {
                            showExitDiscountRechargeDialog(activity);
                        } else {
                            showExitFirstRechargeDialog(activity);
                        }
                        return;
                    }
                    confirmExitApp(activity);
                });
    }

    /**
     * A press more than 2 seconds after the last toast shows the toast again and restarts the
     * window; a press within 2 seconds backgrounds the task. For example, after a toast at 10,000
     * ms, a press at 11,500 ms (1,500 ms later) exits, while one at 12,500 ms (2,500 ms later)
     * toasts again.
     */
    private void confirmExitApp(Activity activity) {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - mTime) > 2 * 1000) {
            mTime = currentTimeMillis;
            CentralHub.getService(IToast.class).toastInfo(R.string.app_login_again_back);
        } else {
            activity.moveTaskToBack(true);
        }
    }

    /**
     * Confirm closes the dialog and opens the user task screen. Exit closes it and backgrounds the
     * task, which is the exit behaviour every dialog below shares.
     */
    private void showExitTaskDialog(Activity activity, double rewardRMBNum) {
        ExitTaskDialog exitTaskDialog = new ExitTaskDialog(activity, rewardRMBNum);
        exitTaskDialog.setListener(new ExitTaskDialog.Listener() {
            @Override
            public void onConfirm(ExitTaskDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toUserTaskActivity(activity);
            }

            @Override
            public void onExit(ExitTaskDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        exitTaskDialog.show();
    }

    private void showExitIntimacyDialog(Activity activity) {
        ExitIntimacyDialog dialog = new ExitIntimacyDialog(activity);
        dialog.setListener(new ExitIntimacyDialog.Listener() {
            @Override
            public void onConfirm(ExitIntimacyDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().backToMain(activity, 2, 1);
            }

            @Override
            public void onExit(ExitIntimacyDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        dialog.show();
    }

    private void showExitUnreadDialog(Activity activity, long userId) {
        ExitUnreadDialog exitUnreadDialog = new ExitUnreadDialog(activity, userId);
        exitUnreadDialog.setListener(new ExitUnreadDialog.Listener() {
            @Override
            public void onUserHome(ExitUnreadDialog dialog) {
                // Opening the profile leaves this dialog showing; the other two buttons dismiss it
                // first.
                RouterImpl.getInstance().toUserHomeActivity(activity, userId);
            }

            @Override
            public void onConfirm(ExitUnreadDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toPrivateChat(activity, userId, false);
            }

            @Override
            public void onExit(ExitUnreadDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        exitUnreadDialog.show();
    }

    /**
     * type 0 comes from a successful video match and type 1 from the unread-chat fallback; type
     * selects what the confirm button does.
     */
    private void showExitUserDialog(ComponentActivity activity, int type, long userId) {
        ExitUserDialog exitUserDialog = new ExitUserDialog(activity, type, userId);
        exitUserDialog.setListener(new ExitUserDialog.Listener() {
            @Override
            public void onUserHome(ExitUserDialog dialog) {
                RouterImpl.getInstance().toUserHomeActivity(activity, userId);
            }

            @Override
            public void onConfirm(ExitUserDialog dialog) {
                dialog.dismiss();
                if (type == 0) {//视频
                    CallHelper.getInstance().callVideoVariable(activity, activity, userId, 2, null);
                } else {
                    RouterImpl.getInstance().toPrivateChat(activity, userId, false);
                }
            }

            @Override
            public void onExit(ExitUserDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        exitUserDialog.show();
    }

    private void showExitDiscountRechargeDialog(ComponentActivity activity) {
        ExitDiscountRechargeDialog exitDiscountRechargeDialog = new ExitDiscountRechargeDialog(activity);
        exitDiscountRechargeDialog.setListener(new ExitDiscountRechargeDialog.Listener() {
            @Override
            public void onConfirm(ExitDiscountRechargeDialog dialog) {
                dialog.dismiss();
                // Confirm replaces this dialog with the money manager's discount recharge dialog;
                // the first-recharge dialog below does the same with the plain recharge dialog.
                NotEnoughMoneyManager.getInstance().showDiscountRechargeDialog(null);
            }

            @Override
            public void onExit(ExitDiscountRechargeDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        exitDiscountRechargeDialog.show();
    }

    private void showExitFirstRechargeDialog(ComponentActivity activity) {
        ExitFirstRechargeDialog exitFirstRechargeDialog = new ExitFirstRechargeDialog(activity);
        exitFirstRechargeDialog.setListener(new ExitFirstRechargeDialog.Listener() {
            @Override
            public void onConfirm(ExitFirstRechargeDialog dialog) {
                dialog.dismiss();
                NotEnoughMoneyManager.getInstance().showRechargeDialog(null);
            }

            @Override
            public void onExit(ExitFirstRechargeDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        exitFirstRechargeDialog.show();
    }

}
