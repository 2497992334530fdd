/*
 * A modal for choosing how many units of one backpack gift to sell, opened by
 * KnapsackGiftExchangeActivity. newInstance passes the bean through fragment arguments.
 * onCreateDialog edits a copy of it, kept in step with a seek bar that runs from zero to the owned
 * count. On confirm the copy goes to the host activity, which onAttach requires to implement
 * KnapsackGiftExchangeDialogListener.
 */
package com.evdarex.sliao.ui.room.games.eggs.exchangeGift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.games.eggs.model.KnapsackGiftExchangeBean;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class KnapsackGiftExchangeDialog extends DialogFragment {
    private static final String DATA = "data";

    private ImageView giftIconIV;
    private TextView giftNameTV;
    private TextView giftNumTV;
    private TextView giftNumSelectTV;
    private ImageButton giftReduceIBTN;
    private ImageButton giftAddIBTN;
    private ImageButton giftTotalIBTN;
    private Button cancelBTN;
    private Button confirmBTN;
    private SeekBar progressSB;

    private KnapsackGiftExchangeDialogListener mListener;
    /**
     * The working copy edited by the controls; it is handed back to the host only on confirm.
     */
    private KnapsackGiftExchangeBean knapsackGiftExchangeBean;

    public static KnapsackGiftExchangeDialog newInstance(KnapsackGiftExchangeBean data) {
        KnapsackGiftExchangeDialog fragment = new KnapsackGiftExchangeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        KnapsackGiftExchangeBean bean = requireArguments().getParcelable(DATA);
        // Edit a copy so the list item stays unchanged until the user confirms
        if (bean != null) {
            knapsackGiftExchangeBean = new KnapsackGiftExchangeBean();
            knapsackGiftExchangeBean.setId(bean.getId());
            knapsackGiftExchangeBean.setPrice(bean.getPrice());
            knapsackGiftExchangeBean.setExchangeNum(bean.getExchangeNum());
            knapsackGiftExchangeBean.setExchange(bean.isExchange());
            knapsackGiftExchangeBean.setName(bean.getName());
            knapsackGiftExchangeBean.setIcon(bean.getIcon());
            knapsackGiftExchangeBean.setNum(bean.getNum());
        }

        View rootView = View.inflate(getContext(), R.layout.app_dialog_knapsack_gift_exchange, null);
        giftIconIV = rootView.findViewById(R.id.iv_gift_icon);
        giftNameTV = rootView.findViewById(R.id.tv_gift_name);
        giftNumTV = rootView.findViewById(R.id.tv_gift_num);
        giftNumSelectTV = rootView.findViewById(R.id.tv_gift_num_select);
        giftReduceIBTN = rootView.findViewById(R.id.ibtn_gift_reduce);
        giftAddIBTN = rootView.findViewById(R.id.ibtn_gift_add);
        giftTotalIBTN = rootView.findViewById(R.id.ibtn_gift_total);
        cancelBTN = rootView.findViewById(R.id.btn_cancel);
        confirmBTN = rootView.findViewById(R.id.btn_confirm);
        progressSB = rootView.findViewById(R.id.sb_progress);
        ImageUtil.getInstance().loadImage(requireContext(), knapsackGiftExchangeBean.getIcon(), giftIconIV, 0, null);
        giftNameTV.setText(knapsackGiftExchangeBean.getName());
        giftNumTV.setText(I18nUtil.formatString("x%d", knapsackGiftExchangeBean.getNum()));
        giftNumSelectTV.setText(I18nUtil.formatString("%d/%d", knapsackGiftExchangeBean.getExchangeNum(), knapsackGiftExchangeBean.getNum()));
        // The seek bar spans 0 to the owned count, so its progress is always a valid sale
        // quantity; a gift owning 5 gives steps 0 to 5.
        progressSB.setMax((int) knapsackGiftExchangeBean.getNum());
        progressSB.setProgress(knapsackGiftExchangeBean.getExchangeNum());
        // Every progress change, from dragging or from the buttons below, updates the label and
        // the copy. A count above zero marks the gift for sale, and zero unmarks it, so
        // exchangeNum and the exchange flag always agree.
        progressSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                giftNumSelectTV.setText(I18nUtil.formatString("%d/%d", progress, knapsackGiftExchangeBean.getNum()));
                if (progress > 0) {
                    knapsackGiftExchangeBean.setExchange(true);
                } else {
                    knapsackGiftExchangeBean.setExchange(false);
                }
                knapsackGiftExchangeBean.setExchangeNum(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The add, reduce and all buttons move the seek bar instead of the bean, and ProgressBar
        // clamps progress to its range. Reduce at 0 stays 0 and add at the owned count stays
        // there, and the listener above then records the value.
        giftAddIBTN.setOnClickListener(v -> progressSB.setProgress(knapsackGiftExchangeBean.getExchangeNum() + 1));
        giftReduceIBTN.setOnClickListener(v -> progressSB.setProgress(knapsackGiftExchangeBean.getExchangeNum() - 1));
        giftTotalIBTN.setOnClickListener(v -> progressSB.setProgress((int) knapsackGiftExchangeBean.getNum()));
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> dismiss());
        // The listener is called before dismiss, so the activity updates its grid and total while
        // this dialog is still attached.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            mListener.knapsackGiftExchange(knapsackGiftExchangeBean);
            dismiss();
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(rootView)
                .create();
    }

    /**
     * Window settings are applied here, once the dialog window exists. The transparent background
     * lets the inflated layout draw its own shape, and the width is fixed at 340.67dp converted to
     * pixels, centered with a light dim.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window win = Objects.requireNonNull(getDialog()).getWindow();
        win.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = win.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = SizeUtils.dp2px(340.67f);
            params.dimAmount = 0.3f;
            params.gravity = Gravity.CENTER;
            win.setAttributes(params);
        }
    }

    /**
     * The host activity is the only listener source; a host that does not implement the interface
     * fails fast here instead of at confirm time.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (KnapsackGiftExchangeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomTextDialogListener");
        }
    }

    public interface KnapsackGiftExchangeDialogListener {
        void knapsackGiftExchange(KnapsackGiftExchangeBean data);
    }
}
