/*
 * Shows a two-button dialog with a content line and an optional reason line, and passes each
 * button tap to a caller-supplied Listener. Text can be set before or after the views exist. The
 * setters store the value in a field, onViewCreated copies the stored values into the views, and
 * once the views exist the setters also update them directly. Neither button dismisses the dialog
 * itself, so the listener decides whether it closes.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class LoginForbiddenDialog extends BaseDialog{
    private Listener mListener;
    private String content;
    private String reason;
    private TextView contentTV;
    private TextView reasonTV;
    private Button cancelBTN;
    private Button confirmBTN;
    public LoginForbiddenDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_login_forbidden;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentTV = findViewById(R.id.tv_content);
        reasonTV = findViewById(R.id.tv_reason);
        cancelBTN = findViewById(R.id.btn_cancel);
        confirmBTN = findViewById(R.id.btn_confirm);
        contentTV.setText(content);
        reasonTV.setText(reason);
        // The reason line is hidden when reason is null or empty, so a missing reason takes no
        // space in the layout.
        reasonTV.setVisibility(TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE);
        // Taps go through ThrottleClickListener and do nothing until a listener has been set.
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.onCancel(LoginForbiddenDialog.this);
            }
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.onConfirm(LoginForbiddenDialog.this);
            }
        });
    }

    public void setContent(String content) {
        this.content = content;
        // contentTV stays null until onViewCreated runs. Before then the value is only stored, and
        // it is applied when the views are bound.
        if (contentTV != null){
            contentTV.setText(content);
        }
    }

    public void setReason(String reason) {
        this.reason = reason;
        if (reasonTV != null){
            reasonTV.setText(reason);
            reasonTV.setVisibility(TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE);
        }
    }

    public void setListener(Listener l) {
        this.mListener = l;
    }

    public interface Listener{
        void onCancel(LoginForbiddenDialog dialog);
        void onConfirm(LoginForbiddenDialog dialog);
    }
}
