/*
 * Non-cancelable privacy consent dialog whose body text turns the user agreement and privacy
 * policy titles into tappable links. For each title, the code finds it inside the content string
 * and wraps it in a ClickableSpan. That span opens the matching URL from the locally cached server
 * config in a web page through RouterImpl. Cancel and confirm only report to the listener, so the
 * dialog stays open until the listener acts.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.dialog.BaseDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

public class PrivacyPolicyDialog extends BaseDialog {
    private TextView mTvContent;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private PrivacyPolicyDialogListener mListener;

    public PrivacyPolicyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getWindowWidth() {
        // Fixed window width of 310.67 dp, converted to pixels.
        return SizeUtils.dp2px(310.67f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_privacy_policy;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mTvContent = findViewById(R.id.tv_content);
        String text = getContext().getString(R.string.app_mine_privacy_policy_dialog_content);
        SpannableString span = new SpannableString(text);
        String userAgreement = getContext().getString(R.string.app_about_us_user_agreement);
        // indexOf returns -1 when the title does not appear in the content text. In that case no
        // link is added and that part stays plain text.
        int userAgreementIndex = text.indexOf(userAgreement);
        if (userAgreementIndex != -1){
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The URL is read from the cached config at tap time, not when the dialog is
                    // built.
                    RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(), CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement(), getContext().getString(R.string.app_about_us_user_agreement));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Links use one fixed color and no underline in place of the default link
                    // styling.
                    ds.setColor(Color.parseColor("#7D6EF3"));
                    ds.setUnderlineText(false);
                }
            }, userAgreementIndex - 1, userAgreementIndex + userAgreement.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String privacyPolicy = getContext().getString(R.string.app_about_us_privacy_policy);
        int privacyPolicyIndex = text.indexOf(privacyPolicy);
        if (privacyPolicyIndex != -1){
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(), CommonRepository.getInstance().getServerConfigFromLocal().getData().getPrivacyPolicy(), getContext().getString(R.string.app_about_us_privacy_policy));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#7D6EF3"));
                    ds.setUnderlineText(false);
                }
            }, privacyPolicyIndex - 1, privacyPolicyIndex + privacyPolicy.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTvContent.setText(span);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links would not respond.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mBtnCancel.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.onPrivacyPolicyDialogCancel(PrivacyPolicyDialog.this);
            }
        });
        mBtnConfirm.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.onPrivacyPolicyDialogConfirm(PrivacyPolicyDialog.this);
            }
        });
        // Back presses and outside touches cannot dismiss the dialog, so the user has to answer
        // with one of the buttons.
        this.setCancelable(false);
    }

    public void setListener(PrivacyPolicyDialogListener l){
        this.mListener = l;
    }

    public interface PrivacyPolicyDialogListener {
        void onPrivacyPolicyDialogCancel(PrivacyPolicyDialog dialog);
        void onPrivacyPolicyDialogConfirm(PrivacyPolicyDialog dialog);
    }

}
