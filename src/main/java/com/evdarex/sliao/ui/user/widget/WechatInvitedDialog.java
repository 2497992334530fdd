/*
 * Shows an invitation dialog whose only action is the confirm area, forwarded to a listener the
 * caller sets. The dialog does not dismiss itself; the listener receives the dialog instance to
 * close it or act on it.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class WechatInvitedDialog extends BaseDialog {
    private Listener mListener;
    private LinearLayout confirmLL;

    public WechatInvitedDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        confirmLL = findViewById(R.id.ll_confirm);

        // Taps before setListener is called, or after it is set to null, do nothing.
        confirmLL.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null)
                mListener.onConfirm(WechatInvitedDialog.this);
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_wechat_invited;
    }

    public interface Listener {
        void onConfirm(WechatInvitedDialog dialog);
    }
}
