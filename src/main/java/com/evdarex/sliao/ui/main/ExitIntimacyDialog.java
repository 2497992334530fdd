/*
 * Fills ExitDialog with the intimacy layout and passes its confirm and exit taps, with itself, to
 * one listener.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import com.evdarex.sliao.R;

/**
 * Shown on back while a close friend is online: offers the intimacy list or leaving.
 */
public class ExitIntimacyDialog extends ExitDialog {
    private Listener mListener;

    public ExitIntimacyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_exit_intimacy;
    }

    @Override
    protected void onConfirm() {
        // Dropped when no listener is set; closing the dialog is left to the listener.
        if (mListener != null) {
            mListener.onConfirm(this);
        }
    }

    @Override
    protected void onExit() {
        if (mListener != null) {
            mListener.onExit(this);
        }
    }

    /**
     * A later call replaces the earlier listener.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onConfirm(ExitIntimacyDialog dialog);

        void onExit(ExitIntimacyDialog dialog);
    }
}
