/*
 * A full-width, bottom-anchored text input dialog that hands typed text to a Listener, either from
 * the send button or on ENTER key-up. Nothing here dismisses the dialog, so the listener gets the
 * dialog itself to act on. The hint depends on whether userName is empty. onStart registers a
 * keyboard-height listener on the host activity and focuses the field, and onStop undoes both, so
 * the two must stay paired.
 */
package com.evdarex.sliao.ui.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;

public class DynamicTextDialog extends BaseDialog {

    private EditText editText;
    private Button speakSendBTN;
    /**
     * Optional reply target: when it is null or empty the generic reply hint is shown, otherwise
     * the name is formatted into the reply-to-user hint.
     */
    private final String userName;
    /**
     * May be null; both input paths check it, so text sent before setListener is called is
     * silently ignored.
     */
    private Listener mListener;

    public DynamicTextDialog(Activity activity, String userName) {
        super(activity);
        this.userName = userName;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        editText = findViewById(R.id.et_modify_name);
        speakSendBTN = findViewById(R.id.btn_speak_send);

        // Gaining focus sets the window's soft-input mode to always visible so the keyboard opens
        // with the dialog; losing focus changes nothing.
        editText.setOnFocusChangeListener((view, b) -> {
            if (b) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        // Fires on every key event for ENTER, both down and up; only key-up calls the listener,
        // and ENTER is consumed so the EditText does not handle the key as well.
        editText.setOnKeyListener((view, i, keyEvent) -> {
            if(i == KeyEvent.KEYCODE_ENTER) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && mListener != null) {
                    mListener.onTextInput(this, editText.getText().toString());
                }
                return true;
            }
            return false;
        });


        // Passes the raw text, empty or not; no trimming or emptiness check happens before the
        // listener.
        speakSendBTN.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTextInput(this, editText.getText().toString());
            }
        });

        if (TextUtils.isEmpty(userName)) {
            editText.setHint(mActivity.getString(R.string.app_activity_dynamic_detail_reply_context_input));
        } else {
            editText.setHint(I18nUtil.formatString(getContext().getString(R.string.app_activity_dynamic_list_reply_user), userName));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The focus request comes after registration, so the focus listener above opens the
        // keyboard and updateDialogPosition sees the resulting height.
        KeyboardUtils.registerSoftInputChangedListener(mActivity, this::updateDialogPosition);
        editText.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters through the activity's window, mirroring the registration in onStart so each
        // start has exactly one matching stop.
        KeyboardUtils.unregisterSoftInputChangedListener(mActivity.getWindow());
        KeyboardUtils.hideSoftInput(editText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_dynamic_text;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.app_dialog_txt_animation;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected float getDimAmount() {
        // Zero dim leaves the content behind the dialog fully visible.
        return 0f;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Height comes from the keyboard listener and negatives are clamped to 0; with BOTTOM gravity
     * the y offset counts up from the bottom edge, so a 800 px keyboard lifts the dialog 800 px
     * and a closed one (0) drops it back.
     */
    private void updateDialogPosition(int height) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // keep the dialog above the keyboard
                layoutParams.y = Math.max(0, height);
                window.setAttributes(layoutParams);
            }
        }
    }

    public interface Listener {
        void onTextInput(DynamicTextDialog dialog, String text);
    }
}
