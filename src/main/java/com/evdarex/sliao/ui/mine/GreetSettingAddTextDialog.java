/*
 * Bottom-anchored dialog for typing a greeting text of at most 50 characters and uploading it. A
 * TextWatcher trims any overflow and keeps the count label current. The add button rejects empty
 * text, hides the keyboard, and sends the text through AutoGreetRepository with a loading
 * indicator. show opens the keyboard and registers a keyboard-height listener that lifts the
 * window through updateDialogPosition; dismiss removes it. On success the dialog closes and the
 * Listener receives the new bean.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GreetSettingAddTextDialog extends BaseDialog {
    /**
     * Limit enforced in afterTextChanged and shown in the count label.
     */
    private final int maxCount = 50;

    private EditText contentET;
    private TextView countTV;

    @Nullable
    private Listener mListener;

    public GreetSettingAddTextDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_greet_setting_add_text;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentET = findViewById(R.id.et_content);
        countTV = findViewById(R.id.tv_count);
        Button addBtn = findViewById(R.id.btn_add);

        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, pasting 60 characters deletes positions 50 to 60, leaving 50 and
                // the label "50/50"; the delete calls afterTextChanged again, but the length no
                // longer exceeds the limit, so it stops there.
                if (s.length() > maxCount) {
                    s.delete(maxCount, s.length());
                }
                countTV.setText(s.length() + "/" + maxCount);
            }
        });
        // Sets the label before any edit, e.g. "0/50" for an empty field.
        countTV.setText(contentET.getText().length() + "/" + maxCount);
        addBtn.setOnClickListener((ThrottleClickListener) v -> {
            if (contentET.getText().length() == 0) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_greet_setting_add_text_empty);
                return;
            }
            KeyboardUtils.hideSoftInput(contentET);
            // The keyboard is being hidden, so the window offset goes back to 0 and the dialog
            // returns to the bottom while loading.
            updateDialogPosition(0);
            CentralHub.getService(ILoading.class).showLoading();
            AutoGreetRepository.getInstance().addTextWord(contentET.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(ViewScopeProvider.from(addBtn)))
                    .subscribe(textBean -> {
                        dismiss();
                        if (mListener != null) {
                            mListener.onTextAddSuccess(GreetSettingAddTextDialog.this, textBean);
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    @Override
    public void show() {
        super.show();
        KeyboardUtils.showSoftInput(contentET);
        // The keyboard height from each change is passed as the window's y offset, keeping the
        // dialog above the keyboard.
        KeyboardUtils.registerSoftInputChangedListener(mActivity, this::updateDialogPosition);
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideSoftInput(contentET);
        // Runs on every dismiss, including the one after a successful upload, so the keyboard
        // listener does not outlive the dialog.
        KeyboardUtils.unregisterSoftInputChangedListener(mActivity.getWindow());
        super.dismiss();
    }

    private void updateDialogPosition(int height) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            return;
        }
        // With bottom gravity, y is the offset from the bottom edge; e.g. a keyboard height of 800
        // raises the dialog 800 px, and a negative value is clamped to 0.
        layoutParams.y = Math.max(0, height);
        window.setAttributes(layoutParams);
    }

    public void setListener(@Nullable Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        /**
         * Called only after a successful upload, once the dialog has been dismissed.
         */
        void onTextAddSuccess(@NotNull GreetSettingAddTextDialog dialog, @NotNull TextsBean.TextBean textBean);
    }
}
