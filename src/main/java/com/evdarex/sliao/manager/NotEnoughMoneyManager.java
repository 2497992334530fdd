/*
 * Offers a top-up when a NotEnoughMoneyEvent arrives on the VerifyRepository event bus, on
 * whichever activity is on top. While a first-recharge discount deadline is in the future, that
 * offer wins. Otherwise users who have already charged and are not VIP get a discount recharge
 * dialog, and everyone else gets the normal recharge dialog. Picking an item opens a channel
 * dialog that runs the recharge and cancels it if the channel dialog is dismissed. Recharge
 * dialogs are tracked per activity so repeated events do not stack them, and a nested disable
 * counter can silence event handling.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeDialog;
import com.evdarex.sliao.ui.widget.VipIntroDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.FirstRechargeDiscountHelper;
import com.evdarex.sliao.util.RechargeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 金额不足通知管理
 */
public class NotEnoughMoneyManager {
    private static NotEnoughMoneyManager sInstance;
    /**
     * isEnable is false from the first disable until the counter returns to zero. Example:
     * disable, disable gives 2; enable gives 1 and stays disabled; a second enable gives 0 and
     * turns handling back on.
     */
    private boolean isEnable = true;
    private int disableCount = 0;

    private final WeakHashMap<Activity, DiscountRechargeDialog> mDiscountRechargeDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, RechargeDialog> mRechargeDialogMap = new WeakHashMap<>();

    private NotEnoughMoneyManager() {
        VerifyRepository.getInstance()
                .getEventBus()
                .register(this);
        // Entries are dropped when their activity is destroyed, on top of the weak keys and the
        // dismiss listeners below.
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                mDiscountRechargeDialogMap.remove(activity);
                mRechargeDialogMap.remove(activity);
            }
        });
    }

    public static NotEnoughMoneyManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotEnoughMoneyManager();
        }
        return sInstance;
    }

    /**
     * Only reaching exactly zero turns handling back on, so each enable should match an earlier
     * disable.
     */
    public void enable() {
        --disableCount;
        if (disableCount == 0) {
            isEnable = true;
        }
    }

    /**
     * Only the first of several nested disables changes isEnable.
     */
    public void disable() {
        ++disableCount;
        if (disableCount == 1) {
            isEnable = false;
        }
    }

    /**
     * Public entry point that skips the isEnable check, which only onNotEnoughMoney applies.
     */
    public void onNotEnoughMoneyWithUserId(Long userId) {
        //优先首充优惠
        long first = SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal();
        long now = CommonRepository.getInstance().getServerTime();
        // The local deadline is compared with server time, and a later deadline ends the method
        // after showing the first-recharge discount dialog.
        if (first > now) {
            FirstRechargeDiscountHelper.showFirstRechargeDiscountDialog(ActivityUtils.getTopActivity(), userId, null);
            return;
        }
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // A null local user falls through to the normal recharge dialog.
        if (selfUser != null && selfUser.getIsCharged() && !SelfRepository.getInstance().isSelfVip()) {//已充值过的非vip，显示优惠充值
            showDiscountRechargeDialog(userId);
        } else {//其他情况显示普通充值
            showRechargeDialog(userId);
        }

    }

    //优惠充值弹窗
    public void showDiscountRechargeDialog(Long userId) {
        Activity topActivity = ActivityUtils.getTopActivity();
        // If this activity already has a discount dialog, the call does nothing, so repeated
        // events leave a single dialog.
        DiscountRechargeDialog dialog = mDiscountRechargeDialogMap.get(topActivity);
        if (dialog == null) {
            dialog = new DiscountRechargeDialog(topActivity, true);
            mDiscountRechargeDialogMap.put(topActivity, dialog);
            // Removing the entry on dismiss lets the next shortfall create a new dialog on the
            // same activity.
            dialog.setOnDismissListener(dialog1 -> mDiscountRechargeDialogMap.remove(topActivity));
            dialog.setListener(new DiscountRechargeDialog.Listener() {
                @Override
                public void onGoodsSelected(DiscountRechargeDialog dialog, long itemId) {
                    // The discount dialog is passed along so that a successful recharge can close
                    // it together with the channel dialog.
                    showRechargeChannelDialog(itemId, dialog, userId);
                }

                @Override
                public void onNoDiscount(DiscountRechargeDialog dialog) {
                    dialog.dismiss();
                    // Falls back to the full recharge page, keeping the same userId.
                    RouterImpl.getInstance().toMineRecharge(ActivityUtils.getTopActivity(), userId);
                }
            });
            dialog.show();
        }
    }

    //普通充值弹窗
    public void showRechargeDialog(Long userId) {
        Activity topActivity = ActivityUtils.getTopActivity();
        RechargeDialog dialog = mRechargeDialogMap.get(topActivity);

        if (dialog == null) {
            dialog = new RechargeDialog(topActivity);
            mRechargeDialogMap.put(topActivity, dialog);
            // Same per-activity tracking as the discount dialog: the entry lives until the dialog
            // is dismissed.
            dialog.setOnDismissListener(dialog1 -> mRechargeDialogMap.remove(topActivity));

            dialog.setListener(new RechargeDialog.RechargeDialogListener() {
                @Override
                public void rechargeItem(RechargeDialog dialog, RechargeShopItemBean value) {
                    showRechargeChannelDialog(value.getId(), dialog, userId);
                }

                @Override
                public void rechargeMore(RechargeDialog dialog) {
                    dialog.dismiss();
                    RouterImpl.getInstance().toMineRecharge(ActivityUtils.getTopActivity(), userId);
                }

                @Override
                public void rechargeService(RechargeDialog dialog) {
                    CustomerServiceHelper.getInstance().toService(ActivityUtils.getTopActivity(), null);
                }
            });

            dialog.show();
        }
    }

    //充值渠道选择
    private void showRechargeChannelDialog(long itemId, Dialog dialog, Long userId) {
        RechargeChannelDialog dialog2 = new RechargeChannelDialog(ActivityUtils.getTopActivity());
        // A one-element array lets the lambdas store and clear the running request. doFinally
        // resets it to null, so the dismiss listener only disposes a request that is still in
        // flight.
        Disposable[] disposables = new Disposable[]{null};//进行中的充值请求，弹窗关闭时取消
        dialog2.setListener((dialog1, value) -> {
            CentralHub.getService(ILoading.class).showLoading();
            disposables[0] = RechargeUtil.recharge(ActivityUtils.getTopActivity(), itemId, value, userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        disposables[0] = null;
                        CentralHub.getService(ILoading.class).hideLoading();
                    })
                    .subscribe(b -> {
                        dialog1.dismiss();
                        dialog.dismiss();
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_recharge_success);
                    }, e -> {
                        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (e instanceof RechargeUtil.PayException) {
                            // A PayException with result state 0 opens the VIP intro instead of an
                            // error toast, but only when the repository allows it, the user is not
                            // VIP and the local user's gender is 1. In every other case the error
                            // is toasted.
                            if (((RechargeUtil.PayException) e).getResult().getState() == 0
                                    && MoLiaoRepository.getInstance().shouldShowVipIntro()
                                    && !SelfRepository.getInstance().isSelfVip() &&
                                    selfUser != null && selfUser.getGender() == 1) {
                                showVipIntroDialog();
                                return;
                            }
                        }
                        CentralHub.getService(IToast.class).toastThrowable(e);
                    });
        });
        // Dismissing the channel dialog cancels a recharge in flight. Its doFinally still hides
        // the loading view, and neither dialog is closed by the success branch.
        dialog2.setOnDismissListener(dialog1 -> {
            Disposable disposable = disposables[0];
            if (disposable != null) {
                disposable.dispose();
            }
        });
        dialog2.show();
    }

    //显示vip介绍页面
    private void showVipIntroDialog() {
        VipIntroDialog dialog = new VipIntroDialog(ActivityUtils.getTopActivity());
        // The "not today" choice is read on dismiss, so it is stored after either button. Cancel
        // from onClose also ends in a dismiss.
        dialog.setOnDismissListener(dialog1 -> {
            if (((VipIntroDialog) dialog1).isTodayNotShow()) {
                MoLiaoRepository.getInstance().setTodayNotShowVIPIntro();
            }
        });
        dialog.setListener(new VipIntroDialog.Listener() {
            @Override
            public void onClose(VipIntroDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onOpenVip(VipIntroDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toMyVipActivity(ActivityUtils.getTopActivity());
            }
        });
        dialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotEnoughMoney(NotEnoughMoneyEvent event) {
        // While disabled, events are dropped, not queued.
        if (!isEnable) {
            return;
        }
        onNotEnoughMoneyWithUserId(event.getUserId());
    }

}
