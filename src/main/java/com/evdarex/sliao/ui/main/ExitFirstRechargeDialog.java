/*
 * Fills ExitDialog with the first recharge layout and forwards its confirm and exit taps, with
 * itself as the argument, to one listener.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import com.evdarex.sliao.R;

/**
 * Shown on back to a user who has never recharged and is not a VIP: offers the first recharge or
 * leaving.
 */
public class ExitFirstRechargeDialog extends ExitDialog {
    private Listener mListener;

    public ExitFirstRechargeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_exit_first_recharge;
    }

    @Override
    protected void onConfirm() {
        // A tap is dropped while no listener is set, and the dialog stays open unless the listener
        // closes it.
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
     * Holds only the latest listener.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onConfirm(ExitFirstRechargeDialog dialog);

        void onExit(ExitFirstRechargeDialog dialog);
    }
}
