/*
 * A confirmation dialog for a limited-time recharge offer that shows the goods' price next to its
 * original price. It reports the confirm and cancel taps to an optional listener. It cannot be
 * dismissed with back or an outside tap, so the listener is what closes it.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class ConfirmCancelLimitedTimeOfferRechargeDialog extends BaseDialog {

    private TextView contentTV;
    private Button confirmBTN;
    private Button cancelBTN;

    private Listener mListener;
    /**
     * The goods are supplied at construction and read once, when the content text is built.
     */
    private final RechargeShopItemBean goods;

    public ConfirmCancelLimitedTimeOfferRechargeDialog(Activity activity, RechargeShopItemBean goods) {
        super(activity);
        this.goods = goods;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        contentTV = findViewById(R.id.tv_content);
        confirmBTN = findViewById(R.id.btn_confirm);
        cancelBTN = findViewById(R.id.btn_cancel);

        // Both prices are formatted with two places. When the original price is null, the current
        // price is shown in both slots.
        contentTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_confirm_cancel_limited_time_offer_recharge_content), StringUtil.formatString(goods.getPrice(), 2), StringUtil.formatString(goods.getOriginPrice() == null ? goods.getPrice() : goods.getOriginPrice(), 2)));

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // With no listener set, both buttons do nothing and the dialog stays open, because
            // setCancelable(false) below blocks every other way to close it.
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null)
                mListener.onCancel(this);
        });

        // Back presses and outside touches cannot close the dialog, so the outcome is always
        // chosen with a button.
        setCancelable(false);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_confirm_cancel_limited_time_offer_recharge;
    }

    public interface Listener {
        void onConfirm(ConfirmCancelLimitedTimeOfferRechargeDialog dialog);
        void onCancel(ConfirmCancelLimitedTimeOfferRechargeDialog dialog);
    }
}
