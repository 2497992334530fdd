/*
 * Shows an upgrade prompt filled from an AndroidBean: the version name with a "V" prefix, the
 * update text, and a cancel control that is hidden when the bean marks the upgrade as required.
 * Cancel and confirm clicks go only to the listener set with setListener, and the dialog never
 * dismisses itself, so the listener decides what happens next. setConfirm, enableConfirm and
 * visibleCancel use views looked up in onViewCreated, so they work only after the view has been
 * created.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class AppUpgradeDialog extends BaseDialog {
    private final AndroidBean bean;
    private TextView updateContextTV;
    private TextView versionCodeTV;
    private TextView cancelBTN;
    private Button confirmBTN;
    private AppUpgradeDialogListener mListener;

    public AppUpgradeDialog(Activity activity, AndroidBean bean) {
        super(activity);
        this.bean = bean;
        // The dialog is made non-cancelable, so it stays up until code acts on a listener
        // callback.
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_app_upgrade;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        updateContextTV = findViewById(R.id.tv_update_context);
        versionCodeTV = findViewById(R.id.tv_version_code);
        cancelBTN = findViewById(R.id.tv_cancel);
        confirmBTN = findViewById(R.id.btn_confirm);

        versionCodeTV.setText(I18nUtil.formatString("V%s", bean.getVersionName()));
        updateContextTV.setText(bean.getContent());
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            // With no listener set, a click does nothing and the dialog stays open.
            if (mListener != null) {
                mListener.onCancel(this);
            }
        });
        // When getMust() is true, cancel is removed with GONE, which leaves confirm as the only
        // way forward; visibleCancel can change this later.
        cancelBTN.setVisibility(bean.getMust() ? View.GONE : View.VISIBLE);
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });


    }

    /**
     * confirmBTN is null until onViewCreated runs, so calling this earlier throws a
     * NullPointerException.
     */
    public void setConfirm(String text) {
        confirmBTN.setText(text);
    }

    public void enableConfirm(boolean enable) {
        confirmBTN.setEnabled(enable);
    }

    public void visibleCancel(boolean visible) {
        cancelBTN.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(AppUpgradeDialogListener listener) {
        this.mListener = listener;
    }

    public interface AppUpgradeDialogListener {
        void onCancel(AppUpgradeDialog dialog);

        void onConfirm(AppUpgradeDialog dialog);
    }
}
