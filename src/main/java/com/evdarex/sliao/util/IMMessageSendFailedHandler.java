/*
 * Turns IM message-send failure codes into user feedback: a localized toast, a call into the
 * balance or IM error managers, or one of three certification dialogs. The handler is bound to one
 * Activity, which hosts every dialog and navigation, and to one user id, which goes to the balance
 * manager. Each dialog has its own showing flag, set before the dialog is built and cleared only
 * by its dismiss listener, so repeated failures while a dialog is open do not stack copies. Codes
 * without a case fall back to a toast of the description that came with the failure.
 */
package com.evdarex.sliao.util;

import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.IMErrorEventManager;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

public class IMMessageSendFailedHandler extends IMEventListener {
    /**
     * Host for every dialog and for the navigation started from dialog buttons and the IM error
     * manager; held for the handler's whole lifetime.
     */
    private final Activity activity;
    /**
     * Passed unchanged to NotEnoughMoneyManager when the balance failure code arrives; nothing
     * else reads it.
     */
    private final Long userId;

    private boolean isRealPersonDialogShowing;//防止多次弹出真人认证dialog
    private boolean isRealPersonOrVoiceIdentifyDialogShowing;//防止多次弹出真人认证或声音认证dialog
    private boolean isRealNameDialogShowing;//防止多次弹出实名认证dialog

    public IMMessageSendFailedHandler(Activity activity, Long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onMessageSendFailed(V2TIMMessage msg, int code, String desc) {
        // The base listener runs first, so its handling still happens before any code-specific
        // feedback here.
        super.onMessageSendFailed(msg, code, desc);
        Log.d("状态码", "当前状态码" + code + " desc:" + desc);
        switch (code) {
            case 10007://找不到@用户
                CentralHub.getService(IToast.class).toastInfo(Utils.getApp().getString(R.string.app_im_send_failed_at_user_unknown));
                break;
            case 10017://被禁言
                CentralHub.getService(IToast.class).toastInfo(Utils.getApp().getString(R.string.app_im_send_failed_forbidden));
                break;
            case 20007://被对方拉黑
                CentralHub.getService(IToast.class).toastInfo(Utils.getApp().getString(R.string.app_im_send_failed_in_block));
                break;
            case 120001://余额不足
                NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(userId);
                break;
            case 120002://需要真人认证
                showRealPersonDialog();
                break;
            case 120003://需要实名认证
                showRealNameDialog();
                break;
            case 120004://需要真人认证或者声音认证
                showRealPersonOrVoiceIdentifyDialog();
                break;
            case 120005://打招呼限制
                IMErrorEventManager.getInstance().showGreetLimitedDialog(activity);
                break;
            case 120006://视频通话拒绝限制
                IMErrorEventManager.getInstance().showVideoCallRefusedLimitedDialog(activity);
                break;
            // A negative code is handled like the others: it opens the IM error manager's dialog
            // for the unread-count limit instead of a toast.
            case -1://未读消息数限制
                IMErrorEventManager.getInstance().showUnreadLimitedDialog(activity);
                break;
            // Any code not matched above, including SDK errors, shows the desc passed with the
            // failure, so the user still gets the failure text.
            default:
                CentralHub.getService(IToast.class).toastInfo(desc);
                break;
        }
    }

    /**
     * Only the confirm button navigates, to the real-person authentication screen; cancel just
     * closes the dialog.
     */
    private void showRealPersonDialog(){
        if (isRealPersonDialogShowing)return;
        isRealPersonDialogShowing = true;
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_need_real_person));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_real_person_certify));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toMyRealAuthenticationActivity(activity);
            }
        });
        // Clearing the flag in the dismiss listener, not in the button handlers, resets it however
        // the dialog closes, because both buttons dismiss first.
        dialog.setOnDismissListener(dialog1 -> isRealPersonDialogShowing = false);
        dialog.show();
    }

    /**
     * Same guarded pattern as the real-person dialog, but confirm routes to the real-name
     * authentication screen.
     */
    private void showRealNameDialog(){
        if(isRealNameDialogShowing)return;
        isRealNameDialogShowing = true;
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_need_real_name));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_real_name_certify));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toAuthentication(activity);
            }
        });
        dialog.setOnDismissListener(dialog1 -> isRealNameDialogShowing = false);
        dialog.show();
    }

    /**
     * Here the cancel button is relabeled as voice identification and routes there, so both
     * buttons navigate and neither simply cancels.
     */
    private void showRealPersonOrVoiceIdentifyDialog(){
        if (isRealPersonOrVoiceIdentifyDialogShowing) return;
        isRealPersonOrVoiceIdentifyDialogShowing = true;
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_need_real_person_or_voice_identify));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_real_person_certify));
        dialog.setCancel(Utils.getApp().getString(R.string.app_voice_identify));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toVoiceIdentify(activity);
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toMyRealAuthenticationActivity(activity);
            }
        });
        dialog.setOnDismissListener(dialog1 -> isRealPersonOrVoiceIdentifyDialogShowing = false);
        dialog.show();
    }
}
