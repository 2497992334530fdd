/*
 * Shows a one-button notice whose text, button label and text gravity can be set. Each setter
 * stores its value and, once the views exist, also applies it; onViewCreated applies the stored
 * values. Setters therefore work both before and after the views are created.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class CommonTipDialog extends BaseDialog {

    public interface Listener {
        void onConfirm(CommonTipDialog dialog);
    }

    private TextView contentTV;
    private String content;
    private Button confirmBTN;
    private String confirm;

    private Listener mListener;

    /**
     * Defaults to Gravity.CENTER in the constructor; whichever value is set last is the one shown.
     */
    private int contentGravity;

    public CommonTipDialog(Activity activity) {
        super(activity);
        confirm = activity.getString(R.string.app_common_confirm);
        contentGravity = Gravity.CENTER;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentTV = findViewById(R.id.tv_content);
        confirmBTN = findViewById(R.id.btn_confirm);
        // Confirm only notifies the listener and nothing here dismisses the dialog, so with no
        // listener set a tap does nothing and the dialog stays open.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });

        contentTV.setText(content);
        confirmBTN.setText(confirm);
        contentTV.setGravity(contentGravity);
    }

    public void setContent(String content) {
        this.content = content;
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

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_common_tip;
    }
}
