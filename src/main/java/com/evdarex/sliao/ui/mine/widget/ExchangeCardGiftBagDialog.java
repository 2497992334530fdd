/*
 * A dialog for redeeming a gift-bag code. Tapping the background hides the keyboard. The link
 * opens customer service, and the explain icon shows an explanation panel with an overlay that
 * hides it again. Confirm sends a non-empty code to VoiceRepository.exchange, reports a success to
 * the listener and then dismisses. onStop cancels any pending request and reports the close, so a
 * success is followed by the close callback.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ExchangeCardGiftBagDialog extends BaseDialog {

    private TextView linkCustomTV;
    private ImageView explainIconIV;
    private TextView giftExplainTV;
    private View explainCloseVW;
    private EditText inputChangeCodeET;
    private Button confirmBTN;

    private ExchangeCardGiftBagDialogListener mListener;

    /**
     * Holds the exchange request last started by confirm, so onStop can cancel it.
     */
    private Disposable mDisposable;

    public ExchangeCardGiftBagDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        linkCustomTV = findViewById(R.id.tv_link_custom);
        explainIconIV = findViewById(R.id.iv_explain_icon);
        giftExplainTV = findViewById(R.id.tv_gift_explain);
        explainCloseVW = findViewById(R.id.vw_explain_close);
        inputChangeCodeET = findViewById(R.id.et_input_change_code);
        confirmBTN = findViewById(R.id.btn_confirm);

        findViewById(R.id.cl_root).setOnClickListener((ThrottleClickListener) v -> {
            KeyboardUtils.hideSoftInput(inputChangeCodeET);
        });

        linkCustomTV.setOnClickListener((ThrottleClickListener) v -> {
            CustomerServiceHelper.getInstance().toService(mActivity, null);
        });
        explainIconIV.setOnClickListener((ThrottleClickListener) v -> {
            // The overlay view is shown together with the explanation text, and tapping the
            // overlay hides both.
            explainCloseVW.setVisibility(View.VISIBLE);
            giftExplainTV.setVisibility(View.VISIBLE);
        });
        explainCloseVW.setOnClickListener((ThrottleClickListener) v -> {
            explainCloseVW.setVisibility(View.GONE);
            giftExplainTV.setVisibility(View.GONE);
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            KeyboardUtils.hideSoftInput(inputChangeCodeET);
            String code = inputChangeCodeET.getText().toString();
            // Only an empty string is rejected. The code is not trimmed, so whitespace is sent as
            // typed.
            if (TextUtils.isEmpty(code)) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_exchange_empty_code_tip);
                return;
            }

            mDisposable = VoiceRepository.getInstance().exchange(code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(exchangeBean -> {
                        if (mListener != null) {
                            // The amount passed in the content string is 10.00 for type 0 and
                            // 20.00 for any other type, filled into the string resource.
                            mListener.exchangeCardGiftBagDialogSuccess(exchangeBean.getType(), I18nUtil.formatString(getContext().getString(R.string.app_message_item_task_rmb), exchangeBean.getType() == 0 ? 10.00 : 20.00));
                        }

                        // The dialog dismisses after a success even when no listener is set.
                        dismiss();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disposing stops a late result from reaching a closed dialog. Nulling the field lets the
        // next check see no pending request.
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
        mDisposable = null;
        // The close callback fires when the dialog is dismissed.
        if (mListener != null) {
            mListener.exchangeCardGiftBagDialogClose();
        }
    }

    public void setListener(ExchangeCardGiftBagDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_exchange_card_gift_bag;
    }

    public interface ExchangeCardGiftBagDialogListener{
        void exchangeCardGiftBagDialogSuccess(int type, String content);
        void exchangeCardGiftBagDialogClose();
    }
}
