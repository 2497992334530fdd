/*
 * Shows text supplied by the caller, with two actions, confirm and report. Each is forwarded to
 * the matching Listener method together with the dialog itself. The dialog neither dismisses nor
 * acts on its own; all behavior lives in the listener set through setListener.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class WechatWatchReportDialog extends BaseDialog {
    private Listener mListener;
    private final String content;
    private TextView contentTV;
    private Button confirmBTN;
    private TextView reportTV;

    public WechatWatchReportDialog(@NonNull Activity activity, String content) {
        super(activity);

        this.content = content;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        contentTV = findViewById(R.id.tv_content);
        confirmBTN = findViewById(R.id.btn_confirm);
        reportTV = findViewById(R.id.tv_report);

        contentTV.setText(content);

        // Both handlers check for a null listener at tap time, so a listener set after the view is
        // created still receives the clicks.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null)
                mListener.onConfirm(WechatWatchReportDialog.this);
        });

        reportTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null)
                mListener.onReport(WechatWatchReportDialog.this);
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_wechat_watch_report;
    }

    /**
     * Implementers must handle both callbacks, and each one fires only when its own view is
     * tapped.
     */
    public interface Listener {
        void onReport(WechatWatchReportDialog dialog);
        void onConfirm(WechatWatchReportDialog dialog);
    }
}
