/*
 * Shows a two-button confirm dialog with a title, content and cancel and confirm labels, which the
 * constructor fills from string resources. Each setter caches its value and pushes it to the view
 * if the view exists, and onViewCreated replays the cached values. Configuration may therefore
 * happen before or after the views are created, including whether the cancel button is shown.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class CommonWhiteDialog extends BaseDialog {

    public interface CommonWhiteDialogListener {
        void onCancel(CommonWhiteDialog dialog);

        void onConfirm(CommonWhiteDialog dialog);
    }

    private TextView titleTV;
    private TextView contentTV;
    private Button cancelBTN;
    private Button confirmBTN;
    private View bottomLineVM;

    private String title;
    /**
     * A CharSequence, so spanned text keeps its styling; the LinkMovementMethod set in
     * onViewCreated makes link spans in it tappable.
     */
    private CharSequence content;
    private String cancel;
    private String confirm;
    /**
     * When true, the cancel button and the vw_bottom_line divider are hidden together, leaving
     * confirm as the only action.
     */
    private boolean disableCancel;

    private CommonWhiteDialogListener mListener;

    public CommonWhiteDialog(Activity activity) {
        super(activity);
        title = activity.getString(R.string.app_common_dialog_title);
        cancel = activity.getString(R.string.app_common_cancel);
        confirm = activity.getString(R.string.app_common_confirm);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        titleTV = findViewById(R.id.tv_title);
        contentTV = findViewById(R.id.tv_content);
        cancelBTN = findViewById(R.id.btn_cancel);
        confirmBTN = findViewById(R.id.btn_confirm);
        bottomLineVM = findViewById(R.id.vw_bottom_line);

        // Neither button dismisses the dialog here; the listener decides whether to close it, and
        // with no listener set taps do nothing.
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(this);
            }
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });

        titleTV.setText(title);
        contentTV.setText(content);
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        cancelBTN.setText(cancel);
        confirmBTN.setText(confirm);

        if(disableCancel){
            cancelBTN.setVisibility(View.GONE);
            bottomLineVM.setVisibility(View.GONE);
        }
        else{
            cancelBTN.setVisibility(View.VISIBLE);
            bottomLineVM.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleTV != null) {
            titleTV.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setContent(CharSequence content) {
        this.content = content;
        if (contentTV != null) {
            contentTV.setText(content);
        }
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
        if (cancelBTN != null) {
            cancelBTN.setText(cancel);
        }
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
        if (confirmBTN != null) {
            confirmBTN.setText(confirm);
        }
    }

    public void disableCancel(){
        disableCancel = true;
        // Checking cancelBTN alone is enough because onViewCreated assigns it and bottomLineVM
        // together.
        if(cancelBTN != null){
            cancelBTN.setVisibility(View.GONE);
            bottomLineVM.setVisibility(View.GONE);
        }
    }

    public void enableCancel(){
        disableCancel = false;
        if(cancelBTN != null){
            cancelBTN.setVisibility(View.VISIBLE);
            bottomLineVM.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(CommonWhiteDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_common_white;
    }
}
