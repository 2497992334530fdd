/*
 * Runs the flow for viewing another user's WeChat contact: one request fetches a view status, and
 * the status and its sub-fields pick one of several dialogs. Users with no account set can be
 * invited or called. Unpurchased contacts lead to a video call offer or a purchase. Purchased ones
 * are shown with a copy action and, when allowed, a report action. Each network step shows the
 * shared loading indicator, delivers on the main thread, hides the indicator when finished and is
 * disposed when the activity is destroyed; errors become toasts.
 */
package com.evdarex.sliao.ui.user.util;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.PurchaseBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InviteBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.user.widget.WechatInvitedDialog;
import com.evdarex.sliao.ui.user.widget.WechatVideoCallDialog;
import com.evdarex.sliao.ui.user.widget.WechatWatchReportDialog;
import com.evdarex.sliao.ui.widget.WechatTipDialog;
import com.evdarex.sliao.util.CallHelper;
import com.blankj.utilcode.util.ClipboardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class WechatViewHandler {

    /**
     * Entry point. The activity supplies the lifecycle for disposal and the context for every
     * dialog; the user id is carried into each follow-up request or call.
     */
    public static void wechatView(ComponentActivity activity,long userId){
        // Shown before the request starts. doFinally hides it after success, error or disposal, so
        // every path closes it.
        CentralHub.getService(ILoading.class).showLoading();
        MoLiaoRepository.getInstance()
                .wechatView(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        new Consumer<ViewBean>() {
                            @Override
                            public void accept(ViewBean bean) throws Exception {
                                // A status other than 0, 1 or 2 matches no case and shows nothing.
                                switch (bean.getStatus()) {
                                    case 0://未设置微信
                                        if (bean.getNotSet().isInvite()) {//已邀请过对方设置微信
                                            showWechatInvitedDialog(activity,userId);
                                        } else {//邀请对方设置微信
                                            showWechatInviteDialog(activity,userId);
                                        }
                                        break;

                                    case 1://未购买，视频时长低于配置限制时显示视频通话弹窗
                                        // Reads the cached config. Example with a limit of 60: a
                                        // videoTime of 30 gives the video call dialog, while 60 or
                                        // more gives the buy dialog, because the test is strictly
                                        // less than.
                                        ConfigBean configFromLocal = MoLiaoRepository.getInstance().getConfigFromLocal();
                                        if (bean.getNotPurchased().getVideoTime()<configFromLocal.getWechatVideoTimeLimit()) {
                                            showWechatVideoCallDialog(activity,userId,bean.getNotPurchased().getVideoTime(), bean.getNotPurchased().getPrice());
                                        } else {//可以购买
                                            showWechatBuyDialog(activity,userId, bean.getNotPurchased().getPrice());
                                        }
                                        break;

                                    case 2://能查看微信
                                        if (bean.getPurchased().isCanComplaint()) {//是否能被投诉
                                            showWechatWatchReportDialog(activity,bean.getPurchased().getWechat(),userId);
                                        } else {
                                            showWechatWatchDialog(activity,bean.getPurchased().getWechat());
                                        }
                                        break;
                                }
                            }
                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * Confirming closes the dialog and starts a video call through CallHelper, passing the
     * activity twice and the fixed arguments 1 and null as written.
     */
    private static void showWechatInvitedDialog(ComponentActivity activity,long userId) {
        WechatInvitedDialog dialog = new WechatInvitedDialog(activity);
        dialog.setListener(new WechatInvitedDialog.Listener() {
            @Override
            public void onConfirm(WechatInvitedDialog dialog) {
                dialog.dismiss();
                CallHelper.getInstance().callVideoVariable(activity, activity, userId, 1, null);
            }
        });
        dialog.show();
    }

    /**
     * Offers to invite the user; the invite request runs only after confirm.
     */
    private static void showWechatInviteDialog(ComponentActivity activity,long userId) {
        WechatTipDialog dialog = new WechatTipDialog(activity);
        dialog.setContent(activity.getString(R.string.app_dialog_wechat_invited_title));
        dialog.setConfirm(activity.getString(R.string.app_dialog_wechat_invite_content));
        dialog.setListener(new WechatTipDialog.Listener() {
            @Override
            public void onConfirm(WechatTipDialog dialog) {
                // The dialog stays open while the request runs and after a failure, so the user
                // can confirm again. It closes only on success.
                CentralHub.getService(ILoading.class).showLoading();
                MoLiaoRepository.getInstance()
                        .wechatInviteSet(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                new Consumer<Optional<InviteBean>>() {
                                    @Override
                                    public void accept(Optional<InviteBean> v) throws Exception {
                                        // The Optional payload is not read; success alone closes
                                        // the dialog and shows the toast.
                                        dialog.dismiss();
                                        CentralHub.getService(IToast.class).toastInfo(R.string.app_wechat_invite_success);
                                    }
                                },
                                CentralHub.getService(IToast.class)::toastThrowable
                        );
            }
        });
        dialog.show();
    }

    /**
     * Video call offer that shows the current video time and price; confirming starts the same
     * call as the invited dialog.
     */
    private static void showWechatVideoCallDialog(ComponentActivity activity,long userId, int videoTime, long price) {
        WechatVideoCallDialog dialog = new WechatVideoCallDialog(activity, videoTime, price);
        dialog.setListener(new WechatVideoCallDialog.Listener() {
            @Override
            public void onConfirm(WechatVideoCallDialog dialog) {
                dialog.dismiss();
                CallHelper.getInstance().callVideoVariable(activity,activity,userId, 1, null);
            }
        });
        dialog.show();
    }

    private static void showWechatBuyDialog(ComponentActivity activity,long userId,long price) {
        WechatTipDialog dialog = new WechatTipDialog(activity);
        // The price is formatted into the localized buy text.
        dialog.setContent(I18nUtil.formatString(activity.getString(R.string.app_dialog_wechat_buy_content), price));
        dialog.setConfirm(activity.getString(R.string.app_dialog_wechat_buy_confirm));
        dialog.setListener(new WechatTipDialog.Listener() {
            @Override
            public void onConfirm(WechatTipDialog dialog) {
                // The purchase request runs only on confirm. On failure an error toast appears and
                // the dialog stays open.
                CentralHub.getService(ILoading.class).showLoading();
                MoLiaoRepository.getInstance()
                        .wechatPurchase(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                new Consumer<PurchaseBean>() {
                                    @Override
                                    public void accept(PurchaseBean response) throws Exception {
                                        dialog.dismiss();
                                        // After buying, the returned account is always shown with
                                        // the report option, without checking canComplaint.
                                        showWechatWatchReportDialog(activity,response.getWechat(),userId);
                                    }
                                },
                                CentralHub.getService(IToast.class)::toastThrowable
                        );
            }
        });
        dialog.show();
    }

    /**
     * Viewing dialog with two actions: copy the account to the clipboard and show a confirmation
     * toast, or open the report screen for this user with the fixed type 6 as passed.
     */
    private static void showWechatWatchReportDialog(Activity activity, String wechat,long userId) {
        WechatWatchReportDialog dialog = new WechatWatchReportDialog(activity, I18nUtil.formatString(activity.getString(R.string.app_dialog_wechat_watch_content), wechat));
        dialog.setListener(new WechatWatchReportDialog.Listener() {
            @Override
            public void onConfirm(WechatWatchReportDialog dialog) {
                dialog.dismiss();
                ClipboardUtils.copyText(wechat);
                CentralHub.getService(IToast.class).toastInfo(R.string.app_wechat_copy_success);
            }

            @Override
            public void onReport(WechatWatchReportDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toReport(activity, userId, 6);
            }
        });
        dialog.show();
    }

    /**
     * Viewing dialog without reporting, used when the purchased status does not allow a complaint;
     * confirming copies the account and shows a toast.
     */
    private static void showWechatWatchDialog(Activity activity, String wechat) {
        WechatTipDialog dialog = new WechatTipDialog(activity);
        dialog.setContent(I18nUtil.formatString(activity.getString(R.string.app_dialog_wechat_watch_content), wechat));
        dialog.setConfirm(activity.getString(R.string.app_dialog_wechat_watch_copy));
        dialog.setListener(new WechatTipDialog.Listener() {
            @Override
            public void onConfirm(WechatTipDialog dialog) {
                dialog.dismiss();
                ClipboardUtils.copyText(wechat);
                CentralHub.getService(IToast.class).toastInfo(R.string.app_wechat_copy_success);
            }
        });
        dialog.show();
    }
}
