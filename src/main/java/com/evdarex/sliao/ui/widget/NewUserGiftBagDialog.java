/*
 * Displays a new-user reward amount and lets the user claim it with one button. The amount text
 * joins rewardNum, formatted according to coinId, with a unit label also chosen from coinId.
 * Confirm shows a loading indicator and calls receiveRegisterAward on the repository. Success
 * toasts a message and dismisses, and failure toasts the error. mDisposable tracks the request in
 * flight and is disposed in onStop.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class NewUserGiftBagDialog extends BaseDialog {
    /**
     * Selects the unit label and number format. 0 uses the app_common_rmb label with two decimals,
     * 1 uses app_common_diamond, and any other value uses app_common_liao_bi; every value other
     * than 0 shows no decimals.
     */
    private final int coinId;
    private final double rewardNum;
    private Button confirmBTN;
    private TextView rewardTV;
    private Disposable mDisposable;

    public NewUserGiftBagDialog(Activity activity, int coinId, double rewardNum) {
        super(activity);
        this.coinId = coinId;
        this.rewardNum = rewardNum;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_new_user_gift_bag;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        confirmBTN = findViewById(R.id.btn_confirm);
        rewardTV = findViewById(R.id.tv_reward);
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // A repeated confirm disposes the earlier request before starting a new one, so only
            // one claim request is tracked at a time.
            if (mDisposable != null){
                mDisposable.dispose();
            }
            CentralHub.getService(ILoading.class).showLoading();
            mDisposable = MoLiaoRepository.getInstance().receiveRegisterAward()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        CentralHub.getService(ILoading.class).hideLoading();
                        mDisposable = null;
                    })
                    .subscribe((receiveRegisterAward) -> {
                        CentralHub.getService(IToast.class).toastInfo(getContext().getString(R.string.app_dialog_new_user_gift_bag_receive_success));
                        dismiss();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
        String type;
        switch (coinId) {
            case 0:
                type = getContext().getString(R.string.app_common_rmb);
                break;
            case 1:
                type = getContext().getString(R.string.app_common_diamond);
                break;
            default:
                type = getContext().getString(R.string.app_common_liao_bi);
                break;
        }
        // The pattern keeps two decimals only for coinId 0. For example, coinId 0 with rewardNum 5
        // is formatted with %.2f, while coinId 1 is formatted with %.0f and shows a whole number.
        SpanUtils.with(rewardTV)
                .append(I18nUtil.formatString(coinId == 0 ? "%.2f" : "%.0f", this.rewardNum))
                .append(type)
                .create();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing here stops a claim still in flight when the dialog stops, and doFinally hides
        // the loading indicator.
        if (mDisposable != null){
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
