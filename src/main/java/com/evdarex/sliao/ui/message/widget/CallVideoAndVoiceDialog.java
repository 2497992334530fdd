/*
 * Shows a bottom-anchored dialog that offers a voice call and a video call, each with an optional
 * price label, plus a cancel button. The lock flag and both prices travel in the fragment
 * arguments: newInstance writes them, onCreate reads them back into fields, and setPrice rewrites
 * both the bundle and the fields. onAttach takes the host context as the listener, onViewCreated
 * binds the views and wires the clicks, and onStart turns the window into a full-width,
 * wrap-height sheet at the bottom. Each row's click calls the host's listener and then dismisses
 * the dialog.
 */
package com.evdarex.sliao.ui.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class CallVideoAndVoiceDialog extends DialogFragment {
    /**
     * Bundle keys. Keeping the values in the arguments rather than only in fields lets onCreate
     * restore them when the fragment is recreated.
     */
    private static final String ARG_IS_LOCK = "is_lock";
    private static final String ARG_VIDEO_PRICE = "video_price";
    private static final String ARG_VOICE_PRICE = "voice_price";
    /**
     * When true, both option labels are shown unselected, and when false they are shown selected.
     */
    private boolean isLock;
    /**
     * Comes from the host context in onAttach, which throws if the cast fails, so the click
     * handlers call it without a null check.
     */
    private CallVideoAndVoiceDialogListener mListener;

    private LinearLayout voiceLL;
    private LinearLayout videoLL;
    private TextView voiceTV;
    private TextView videoTV;
    private TextView voicePriceTV;
    private TextView videoPriceTV;
    private TextView cancelTV;

    //视频单价
    private int videoPrice;
    //语音单价
    private int voicePrice;

    /**
     * fragment的参数传递
     */
    public static CallVideoAndVoiceDialog newInstance(boolean lock,int videoPrice,int voicePrice) {
        CallVideoAndVoiceDialog dialog = new CallVideoAndVoiceDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_LOCK, lock);
        args.putInt(ARG_VIDEO_PRICE, videoPrice);
        args.putInt(ARG_VOICE_PRICE, voicePrice);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 重新设置价格
     */
    public void setPrice(int videoPrice,int voicePrice) {
        // updatePrice writes straight to the price TextViews, so this call relies on onViewCreated
        // having already bound them.
        Bundle args = requireArguments();
        args.putInt(ARG_VIDEO_PRICE, videoPrice);
        args.putInt(ARG_VOICE_PRICE, voicePrice);
        this.videoPrice = videoPrice;
        this.voicePrice = voicePrice;
        updatePrice();
        // The bundle was edited in place, so the arguments now hold the new prices for any later
        // recreation in onCreate.
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads back as false or 0, and a price of 0 is shown as the "no price" text
        // by updatePrice.
        Bundle args = requireArguments();
        isLock = args.getBoolean(ARG_IS_LOCK);
        videoPrice = args.getInt(ARG_VIDEO_PRICE);
        voicePrice = args.getInt(ARG_VOICE_PRICE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_call_voice_and_video, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        voiceLL = view.findViewById(R.id.ll_voice);
        videoLL = view.findViewById(R.id.ll_video);
        voiceTV = view.findViewById(R.id.tv_voice);
        videoTV = view.findViewById(R.id.tv_video);
        voicePriceTV = view.findViewById(R.id.tv_voice_price);
        videoPriceTV = view.findViewById(R.id.tv_video_price);
        cancelTV = view.findViewById(R.id.tv_cancel);


        voiceTV.setSelected(!isLock);
        videoTV.setSelected(!isLock);
        updatePrice();

        // Each option notifies the host first and then dismisses. Both handlers are cast to
        // ThrottleClickListener, which lets them be written as lambdas.
        voiceLL.setOnClickListener((ThrottleClickListener) v -> {
            mListener.callVoiceOnclickListener();
            dismiss();
        });

        videoLL.setOnClickListener((ThrottleClickListener) v -> {
            mListener.callVideoOnclickListener();
            dismiss();
        });

        cancelTV.setOnClickListener((ThrottleClickListener)v -> dismiss());

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 如果 activity 中未实现CallVideoAndVoiceDialogListener接口抛出异常
        try {
            mListener = (CallVideoAndVoiceDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement PhoneAndWeixinDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // requireNonNull throws a NullPointerException if no dialog exists at this point, for
        // example when the fragment is not being shown as a dialog.
        Window window = Objects.requireNonNull(dialog).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The transparent background set above lets the layout's own shape show. Full width with
        // wrap height, pinned to the bottom, makes the dialog sit like a bottom sheet.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //设置昏暗度
            layoutParams.dimAmount = 0.8f;
            //设置位置
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    public interface CallVideoAndVoiceDialogListener {
        void callVoiceOnclickListener();
        void callVideoOnclickListener();
    }

    /**
     * Each price is handled the same way: a negative value hides its label, zero shows the
     * null-price string in parentheses, and a positive value is formatted into the
     * ..._show_input_voice string and then wrapped in parentheses. For example, videoPrice 30
     * gives "(" + format(template, 30) + ")", and voicePrice -1 hides the voice label.
     */
    private void updatePrice() {
        if(videoPrice < 0) {
            videoPriceTV.setVisibility(View.GONE);
        }else if (videoPrice == 0) {
            videoPriceTV.setVisibility(View.VISIBLE);
            videoPriceTV.setText(I18nUtil.formatString("(%s)", getString(R.string.app_activity_recharge_setting_show_input_price_null)));
        } else {
            videoPriceTV.setVisibility(View.VISIBLE);
            videoPriceTV.setText(I18nUtil.formatString("(%s)", I18nUtil.formatString(getString(R.string.app_activity_recharge_setting_show_input_voice), videoPrice)));
        }

        if(voicePrice < 0) {
            voicePriceTV.setVisibility(View.GONE);
        }else if (voicePrice == 0) {
            voicePriceTV.setVisibility(View.VISIBLE);
            voicePriceTV.setText(I18nUtil.formatString("(%s)", getString(R.string.app_activity_recharge_setting_show_input_price_null)));
        } else {
            voicePriceTV.setVisibility(View.VISIBLE);
            voicePriceTV.setText(I18nUtil.formatString("(%s)", I18nUtil.formatString(getString(R.string.app_activity_recharge_setting_show_input_voice), voicePrice)));
        }
    }
}
