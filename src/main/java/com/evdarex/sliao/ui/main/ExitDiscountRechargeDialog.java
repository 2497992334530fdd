/*
 * Fills ExitDialog with the discount recharge layout and forwards its confirm and exit taps,
 * together with itself, to one listener.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import com.evdarex.sliao.R;

/**
 * Shown on back to a user who has recharged before and is not a VIP: offers the discount recharge
 * or leaving.
 */
public class ExitDiscountRechargeDialog extends ExitDialog {
    private Listener mListener;

    public ExitDiscountRechargeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_exit_discount_recharge;
    }

    @Override
    protected void onConfirm() {
        // With no listener set, a tap does nothing. Nothing here dismisses the dialog, so the
        // listener decides what follows.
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
     * Replaces any earlier listener; null turns the taps off.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onConfirm(ExitDiscountRechargeDialog dialog);

        void onExit(ExitDiscountRechargeDialog dialog);
    }
}
