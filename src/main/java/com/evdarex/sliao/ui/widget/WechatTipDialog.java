package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Single-button tip dialog; text, button label and gravity may be set before or after the views
 * exist.
 */
public class WechatTipDialog extends BaseDialog {
    private String content;
    private String confirm;
    private int contentGravity;

    private TextView contentTV;
    private Button confirmBTN;

    private Listener mListener;

    public WechatTipDialog(Activity activity) {
        super(activity);
        // Defaults: the shared confirm label and centered content; content stays null until set.
        confirm = activity.getString(R.string.app_common_confirm);
        contentGravity = Gravity.CENTER;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        contentTV = findViewById(R.id.tv_content);
        confirmBTN = findViewById(R.id.btn_confirm);

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(WechatTipDialog.this);
            }
        });

        // Applies values that setters stored before the views were created.
        contentTV.setText(content);
        confirmBTN.setText(confirm);
        contentTV.setGravity(contentGravity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_wechat_tip;
    }

    public void setContent(String content) {
        this.content = content;
        // Before onViewCreated only the field is stored, and onViewCreated applies it later.
        if (contentTV != null) {
            contentTV.setText(content);
        }
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
        if (confirmBTN != null) {
            confirmBTN.setText(confirm);
        }
    }

    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        if (contentTV != null) {
            contentTV.setGravity(contentGravity);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onConfirm(WechatTipDialog dialog);
    }
}
