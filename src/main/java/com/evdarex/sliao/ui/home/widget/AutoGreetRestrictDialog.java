/*
 * Lists the conditions for auto greeting as up to six rows, all built in onViewCreated from one
 * AutoGreetRestrictBean. For each row, the section's isOpen flag decides whether the row is shown
 * or hidden (GONE). isMatch then picks one of two button styles: met shows a black background with
 * black text and a completed or progress label; unmet shows the other background with 0xFF767CF9
 * text and usually a click handler that closes the dialog and routes to the screen where the
 * condition can be met. The OK button only closes the dialog.
 */
package com.evdarex.sliao.ui.home.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.beans.AutoGreetRestrictBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class AutoGreetRestrictDialog extends BaseDialog {
    /**
     * Every section getter on this bean is dereferenced in onViewCreated, so the bean and each of
     * its sections must be non-null or the dialog throws while building.
     */
    private final AutoGreetRestrictBean restrict;

    public AutoGreetRestrictDialog(Activity activity, AutoGreetRestrictBean restrict) {
        super(activity);
        this.restrict = restrict;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_auto_greet_restrict;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        //实人认证
        ConstraintLayout realPersonCL = findViewById(R.id.cl_real_person);
        Button realPersonBtn = findViewById(R.id.btn_real_person);
        // Met rows get no click listener here, so tapping a completed button does nothing in this
        // dialog.
        if (restrict.getRealPerson().isOpen()) {
            realPersonCL.setVisibility(View.VISIBLE);
            if (restrict.getRealPerson().isMatch()) {
                realPersonBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                realPersonBtn.setText(R.string.app_common_completed);
                realPersonBtn.setTextColor(0xFF000000);
            } else {
                realPersonBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                realPersonBtn.setText(R.string.app_common_go_certify);
                realPersonBtn.setTextColor(0xFF767CF9);
                // Dismisses before routing, then opens the authentication screen from the top
                // activity. The certify row below routes to the same screen.
                realPersonBtn.setOnClickListener((ThrottleClickListener) v -> {
                    dismiss();
                    RouterImpl.getInstance()
                            .toMyAuthenticationActivity(ActivityUtils.getTopActivity());
                });
            }
        } else {
            realPersonCL.setVisibility(View.GONE);
        }

        //认证
        ConstraintLayout certifyCL = findViewById(R.id.cl_certify);
        Button certifyBtn = findViewById(R.id.btn_certify);
        if (restrict.getCertify().isOpen()) {
            certifyCL.setVisibility(View.VISIBLE);
            if (restrict.getCertify().isMatch()) {
                certifyBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                certifyBtn.setText(R.string.app_common_completed);
                certifyBtn.setTextColor(0xFF000000);
            } else {
                certifyBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                certifyBtn.setText(R.string.app_common_go_certify);
                certifyBtn.setTextColor(0xFF767CF9);
                certifyBtn.setOnClickListener((ThrottleClickListener) v -> {
                    dismiss();
                    RouterImpl.getInstance()
                            .toMyAuthenticationActivity(ActivityUtils.getTopActivity());
                });
            }
        } else {
            certifyCL.setVisibility(View.GONE);
        }

        //开启通话通知
        ConstraintLayout callNotifyCL = findViewById(R.id.cl_call_notify);
        Button callNotifyBtn = findViewById(R.id.btn_call_notify);
        // This row uses its own opened/open labels instead of the shared completed and go-certify
        // strings. When unmet, it routes to the new-message settings.
        if (restrict.getCallNotify().isOpen()) {
            callNotifyCL.setVisibility(View.VISIBLE);
            if (restrict.getCallNotify().isMatch()) {
                callNotifyBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                callNotifyBtn.setText(R.string.app_dialog_auto_greet_restrict_opened);
                callNotifyBtn.setTextColor(0xFF000000);
            } else {
                callNotifyBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                callNotifyBtn.setText(R.string.app_dialog_auto_greet_restrict_open);
                callNotifyBtn.setTextColor(0xFF767CF9);
                callNotifyBtn.setOnClickListener((ThrottleClickListener) v -> {
                    dismiss();
                    RouterImpl.getInstance()
                            .toNewMessageSettingsActivity(ActivityUtils.getTopActivity());
                });
            }
        } else {
            callNotifyCL.setVisibility(View.GONE);
        }

        //拨出未接通次数
        ConstraintLayout callRefuseCL = findViewById(R.id.cl_call_refuse);
        TextView callRefuseTV = findViewById(R.id.tv_call_refuse);
        Button callRefuseBtn = findViewById(R.id.btn_call_refuse);
        // The explanation text always shows the section's max, whatever the match state.
        if (restrict.getRefuseCall().isOpen()) {
            callRefuseCL.setVisibility(View.VISIBLE);
            callRefuseTV.setText(I18nUtil.formatString(Utils.getApp().getString(R.string.app_dialog_auto_greet_restrict_explain_call_refuse), restrict.getRefuseCall().getMax()));
            // When met, the button shows progress as current/max, for example current 3 and max 5
            // gives "3/5". When unmet, it shows only current inside a resource string. This row
            // gets no click listener in either state.
            if (restrict.getRefuseCall().isMatch()) {
                callRefuseBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                callRefuseBtn.setText(I18nUtil.formatString("%d/%d", restrict.getRefuseCall().getCurrent(), restrict.getRefuseCall().getMax()));
                callRefuseBtn.setTextColor(0xFF000000);
            } else {
                callRefuseBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                callRefuseBtn.setText(I18nUtil.formatString(Utils.getApp().getString(R.string.app_dialog_auto_greet_restrict_refuse), restrict.getRefuseCall().getCurrent()));
                callRefuseBtn.setTextColor(0xFF767CF9);
            }
        } else {
            callRefuseCL.setVisibility(View.GONE);
        }

        //会话未回复数
        ConstraintLayout unreadCL = findViewById(R.id.cl_unread);
        TextView unreadTV = findViewById(R.id.tv_unread);
        Button unreadBtn = findViewById(R.id.btn_unread);
        if (restrict.getUnreadMessageNum().isOpen()) {
            unreadCL.setVisibility(View.VISIBLE);
            unreadTV.setText(I18nUtil.formatString(Utils.getApp().getString(R.string.app_dialog_auto_greet_restrict_explain_unread), restrict.getUnreadMessageNum().getMax()));
            // Same current/max display as the refuse-call row. When unmet, tapping goes back to
            // the main screen with argument 2.
            if (restrict.getUnreadMessageNum().isMatch()) {
                unreadBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                unreadBtn.setText(I18nUtil.formatString("%d/%d", restrict.getUnreadMessageNum().getCurrent(), restrict.getUnreadMessageNum().getMax()));
                unreadBtn.setTextColor(0xFF000000);
            } else {
                unreadBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                unreadBtn.setText(R.string.app_dialog_auto_greet_restrict_reply);
                unreadBtn.setTextColor(0xFF767CF9);
                unreadBtn.setOnClickListener((ThrottleClickListener) v -> {
                    dismiss();
                    RouterImpl.getInstance().backToMain(ActivityUtils.getTopActivity(), 2);
                });
            }
        } else {
            unreadCL.setVisibility(View.GONE);
        }

        //提现规则
        ConstraintLayout withdrawCL = findViewById(R.id.cl_withdraw);
        Button withdrawBtn = findViewById(R.id.btn_withdraw);
        // When unmet, this row routes to the wallet screen.
        if (restrict.getWithdraw().isOpen()) {
            withdrawCL.setVisibility(View.VISIBLE);
            if (restrict.getWithdraw().isMatch()) {
                withdrawBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                withdrawBtn.setText(R.string.app_common_completed);
                withdrawBtn.setTextColor(0xFF000000);
            } else {
                withdrawBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                withdrawBtn.setText(R.string.app_dialog_auto_greet_restrict_withdraw);
                withdrawBtn.setTextColor(0xFF767CF9);
                withdrawBtn.setOnClickListener((ThrottleClickListener) v -> {
                    dismiss();
                    RouterImpl.getInstance()
                            .toMyWallet(ActivityUtils.getTopActivity());
                });
            }
        } else {
            withdrawCL.setVisibility(View.GONE);
        }

        Button okBtn = findViewById(R.id.btn_ok);
        okBtn.setOnClickListener((ThrottleClickListener) view -> dismiss());
    }
}
