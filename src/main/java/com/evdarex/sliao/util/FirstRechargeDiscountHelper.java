/*
 * Runs the limited-time first-recharge offer as a chain of dialogs. Confirming the offer dialog
 * opens a payment-channel dialog. Cancelling it opens a confirm-cancel dialog, but only while the
 * offer is still active. Whether the offer is active is always decided by comparing the cached
 * local deadline with server time, and it is re-checked before each payment step. The offer dialog
 * is passed down as the parent, so success, expiry or a final cancel can close the whole chain and
 * run onComplete; a failed payment leaves the channel dialog open.
 */
package com.evdarex.sliao.util;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.widget.ConfirmCancelLimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.VipIntroDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class FirstRechargeDiscountHelper {
    /**
     * userId is forwarded to the recharge call. onComplete may be null, and it is not run when a
     * payment fails.
     */
    public static void showFirstRechargeDiscountDialog(Activity activity, @Nullable Long userId, @Nullable Runnable onComplete) {
        LimitedTimeOfferRechargeDialog dialog = new LimitedTimeOfferRechargeDialog(activity);
        dialog.setListener(new LimitedTimeOfferRechargeDialog.Listener() {
            @Override
            public void onConfirm(LimitedTimeOfferRechargeDialog dialog, @NonNull RechargeShopItemBean goods) {
                showRechargeChannelDialog(activity, userId, onComplete, goods.getId(), dialog);
            }

            @Override
            public void onCancel(LimitedTimeOfferRechargeDialog dialog, @Nullable RechargeShopItemBean goods) {
                // The cancel confirmation appears only when goods are present and the offer has
                // not expired. A deadline of 1,000 against a server time of 900 shows it; 900
                // against 900 just closes the dialog.
                if (goods != null &&
                        SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() > CommonRepository.getInstance().getServerTime()) {
                    showConfirmCancelRechargeDialog(activity, userId, onComplete, goods, dialog);
                    return;
                }
                dialog.dismiss();
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
        dialog.show();
    }

    private static void showRechargeChannelDialog(
            Activity activity,
            @Nullable Long userId,
            @Nullable Runnable onComplete,
            long goodsId,
            Dialog parentDialog
    ) {
        RechargeChannelDialog channelDialog = new RechargeChannelDialog(activity);
        // One-element holder so the lambdas can share and replace the in-flight subscription; it
        // is null when no payment is running.
        Disposable[] disposables = new Disposable[]{null};
        channelDialog.setListener((dialog, channel) -> {
            // Re-checks the deadline when a channel is picked, because the offer may have expired
            // while the dialogs were open. An expired offer closes both dialogs without paying.
            if (SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() <= CommonRepository.getInstance().getServerTime()) {
                dialog.dismiss();
                parentDialog.dismiss();
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_limited_time_offer_recharge_countdown_end);
                if (onComplete != null) {
                    onComplete.run();
                }
                return;
            }
            CentralHub.getService(ILoading.class).showLoading();
            // The payment is started on the activity currently on top, not the one passed in.
            // Results come back on the main thread so the dialogs can be touched.
            disposables[0] = RechargeUtil.recharge(ActivityUtils.getTopActivity(), goodsId, channel, userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // Runs after success, error or disposal, so the loading indicator is
                        // always hidden and the holder stops pointing at a finished subscription.
                        disposables[0] = null;
                        CentralHub.getService(ILoading.class).hideLoading();
                    })
                    .subscribe(bean -> {
                        dialog.dismiss();
                        parentDialog.dismiss();
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_recharge_success);
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }, e -> {
                        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // A payment exception whose result state is 0 shows the VIP intro instead
                        // of an error toast. This happens only if the intro is due, the user is
                        // not VIP and the cached user has gender code 1.
                        if (e instanceof RechargeUtil.PayException &&
                                ((RechargeUtil.PayException) e).getResult().getState() == 0 &&
                                MoLiaoRepository.getInstance().shouldShowVipIntro() &&
                                !SelfRepository.getInstance().isSelfVip() &&
                                user != null &&
                                user.getGender() == 1) {
                            showVipIntroDialog(activity);
                            return;
                        }
                        CentralHub.getService(IToast.class).toastThrowable(e);
                    });
        });
        // Dismissing the channel dialog disposes any payment still in flight, which stops its
        // result callbacks from firing.
        channelDialog.setOnDismissListener(dialog -> {
            Disposable disposable = disposables[0];
            if (disposable != null) {
                disposable.dispose();
            }
        });
        channelDialog.show();
    }

    private static void showConfirmCancelRechargeDialog(
            Activity activity,
            @Nullable Long userId,
            @Nullable Runnable onComplete,
            @NonNull RechargeShopItemBean goods,
            Dialog parentDialog
    ) {
        // Confirming re-checks the deadline and reopens the channel dialog, keeping the original
        // offer dialog as parent; cancelling closes both and runs onComplete.
        ConfirmCancelLimitedTimeOfferRechargeDialog dialog = new ConfirmCancelLimitedTimeOfferRechargeDialog(activity, goods);
        dialog.setListener(new ConfirmCancelLimitedTimeOfferRechargeDialog.Listener() {
            @Override
            public void onConfirm(ConfirmCancelLimitedTimeOfferRechargeDialog dialog) {
                dialog.dismiss();
                if (SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() <= CommonRepository.getInstance().getServerTime()) {
                    parentDialog.dismiss();
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_limited_time_offer_recharge_countdown_end);
                    if (onComplete != null) {
                        onComplete.run();
                    }
                    return;
                }
                showRechargeChannelDialog(activity, userId, onComplete, goods.getId(), parentDialog);
            }

            @Override
            public void onCancel(ConfirmCancelLimitedTimeOfferRechargeDialog dialog) {
                dialog.dismiss();
                parentDialog.dismiss();
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
        dialog.show();
    }

    private static void showVipIntroDialog(Activity activity) {
        VipIntroDialog vipIntroDialog = new VipIntroDialog(activity);
        // Dialog.cancel also dismisses, so both buttons pass through this listener. The "not
        // today" choice is saved however the dialog closes.
        vipIntroDialog.setOnDismissListener(dialog -> {
            if (((VipIntroDialog) dialog).isTodayNotShow()) {
                MoLiaoRepository.getInstance().setTodayNotShowVIPIntro();
            }
        });
        vipIntroDialog.setListener(new VipIntroDialog.Listener() {
            @Override
            public void onClose(VipIntroDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onOpenVip(VipIntroDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toMyVipActivity(activity);
            }
        });
        vipIntroDialog.show();
    }
}
