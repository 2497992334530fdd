/*
 * A dialog fragment that turns a coin balance, passed in through newInstance, into a typed number
 * of exchange items. onAttach requires the host to implement CoinExchangeDialogListener, and
 * onCreate reads the balance from the arguments. onCreateDialog builds the views and starts
 * loading the exchange item from VoiceRepository. Until that item arrives, confirm clicks do
 * nothing and the preview stays at its current value. Once the item is loaded, the intro, the
 * affordable count and the preview are filled in, and confirm checks the typed count against the
 * balance before calling the listener. onStart sizes and dims the dialog window.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.LiaoBi2DiamondExchangeItemBean;
import com.evdarex.sliao.R;
import com.blankj.utilcode.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Both cancel and confirm only notify the host listener, so the host decides when to dismiss the
 * dialog.
 */
public class CoinExchangeDialog extends DialogFragment {

    private static final String ARG_COIN_NUM = "coin_num";

    /**
     * Balance read from the arguments; it is only compared against and divided here, never
     * changed.
     */
    private double coinNum;

    private TextView mTvCoin;
    private EditText mEtExchangeNum;
    private TextView mTvGetDiamond;
    private TextView mTvCoinIntroduce;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    private CoinExchangeDialogListener mListener;

    /**
     * Null until the repository call delivers; confirm and the preview both check it before using
     * the price.
     */
    private LiaoBi2DiamondExchangeItemBean liaoBi2DiamondExchangeItemBean;

    /**
     * Storing the value in the arguments Bundle rather than a field lets the fragment get it back
     * after it is recreated, because onCreate reads it from there.
     */
    public static CoinExchangeDialog newInstance(double value) {
        CoinExchangeDialog dialog = new CoinExchangeDialog();
        Bundle args = new Bundle();
        args.putDouble(ARG_COIN_NUM, value);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws if the fragment was created without arguments, so instances must
        // come from newInstance.
        Bundle arguments = requireArguments();
        coinNum = arguments.getDouble(ARG_COIN_NUM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.app_dialog_coin_exchange, null);
        mTvCoin  = v.findViewById(R.id.tv_coin);
        mEtExchangeNum = v.findViewById(R.id.et_exchange_num);
        mTvGetDiamond = v.findViewById(R.id.tv_get_diamond);
        mTvCoinIntroduce = v.findViewById(R.id.tv_coin_introduce);
        mBtnCancel = v.findViewById(R.id.btn_cancel);
        mBtnConfirm = v.findViewById(R.id.btn_confirm);

        // The preview starts at 0 before anything is typed.
        mTvGetDiamond.setText(I18nUtil.formatString(getResources().getString(R.string.app_mywallet_get_exchange_num), 0));

        mBtnCancel.setOnClickListener(v1 -> {
            mListener.coinExchangeDialogCancel();
        });
        mBtnConfirm.setOnClickListener(v12 -> {
            // A click made before the exchange item has loaded is ignored without any message.
            if (liaoBi2DiamondExchangeItemBean == null) return;
            int num;
            try{
                // Empty, non-numeric or out-of-int-range input throws here and shows the input
                // prompt. Zero or a negative number parses and is rejected by the check below.
                num = Integer.parseInt(mEtExchangeNum.getText().toString().trim());
            }catch (NumberFormatException e) {
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_mywallet_input_exchange_num));
                return;
            }
            if (num <= 0){
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_mywallet_input_exchange_num));
                return;
            }

            // The total cost is the price times the count, for example price 10 and count 3 cost
            // 30; with a balance of 25 this branch shows the not-enough toast.
            if (liaoBi2DiamondExchangeItemBean.getPrice() * num > coinNum){
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_mywallet_exchange_not_enough_liaobi));
                return;
            }

            // The listener gets the loaded item and the validated count, and the dialog stays
            // open.
            mListener.coinExchangeDialogConfirm(liaoBi2DiamondExchangeItemBean, num);
        });

        mEtExchangeNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The preview is the typed exchange count times the item price, so 3 times price
                // 10 shows 30.
                int exchangeNum;
                try{
                    exchangeNum = Integer.parseInt(charSequence.toString().trim());
                }catch (NumberFormatException e) {
                    // Empty or non-numeric text resets the preview to 0.
                    mTvGetDiamond.setText(I18nUtil.formatString(getResources().getString(R.string.app_mywallet_get_exchange_num), 0));
                    return;
                }
                // Before the item loads, a valid number leaves the preview unchanged until the
                // subscription below recomputes it.
                if (liaoBi2DiamondExchangeItemBean!= null) {
                    mTvGetDiamond.setText(I18nUtil.formatString(getResources().getString(R.string.app_mywallet_get_exchange_num), exchangeNum * liaoBi2DiamondExchangeItemBean.getPrice()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // AutoDispose ties this request to the fragment's lifecycle, so the result is not
        // delivered after that scope ends. Errors are shown as a toast.
        VoiceRepository.getInstance().getLiaoBi2DiamondExchangeItem()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(liaoBi2DiamondExchangeItemBean -> {
                    this.liaoBi2DiamondExchangeItemBean = liaoBi2DiamondExchangeItemBean;
                    mTvCoinIntroduce.setText(I18nUtil.formatString(getResources().getString(R.string.app_mywallet_exchange_intro), liaoBi2DiamondExchangeItemBean.getPrice()));
                    // The affordable count is the balance cut to a whole number and then divided
                    // by the price.
                    mTvCoin.setText(String.valueOf((long) coinNum / liaoBi2DiamondExchangeItemBean.getPrice()));
                    // This recomputes the preview for text typed before the item arrived. If the
                    // text does not parse, the preview keeps the value the watcher set.
                    int num;
                    try{
                        num = Integer.parseInt(mEtExchangeNum.getText().toString().trim());
                    }catch (NumberFormatException e) {
                        return;
                    }
                    mTvGetDiamond.setText(I18nUtil.formatString(getResources().getString(R.string.app_mywallet_get_exchange_num), num * liaoBi2DiamondExchangeItemBean.getPrice()));
                }, CentralHub.getService(IToast.class)::toastThrowable);

        //弹窗
        return new AlertDialog.Builder(requireActivity())
                .setView(v)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // mListener is used without a null check in both button handlers, so a host that fails
            // this cast is rejected here with a message naming the context.
            mListener = (CoinExchangeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement CoinExchangeDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull makes this throw if the fragment has no dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The width is 340.67 dp converted to pixels, the height wraps the content, and the
            // background behind the dialog is dimmed to 0.3.
            params.width = SizeUtils.dp2px(340.67f);
            params.dimAmount = 0.3f;//背景身暗淡
            window.setAttributes(params);
        }
    }


    public interface CoinExchangeDialogListener {
        void coinExchangeDialogCancel();
        void coinExchangeDialogConfirm(LiaoBi2DiamondExchangeItemBean liaoBi2DiamondExchangeItemBean, int num);
    }
}
