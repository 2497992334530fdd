/*
 * Bottom sheet offering two options, phone and Weixin, whose button labels and initial selection
 * come from fragment arguments. newInstance packs them into a Bundle and onCreate reads them back,
 * so they survive recreation of the fragment. onCreateDialog builds the views, and onStart styles
 * the window as a full-width, dimmed sheet at the bottom. The host context must implement
 * PhoneAndWeixinDialogListener. onAttach casts the context to that listener, and a tap on either
 * button reports the chosen option and dismisses.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

import java.util.Objects;

public class PhoneAndWeixinDialog extends DialogFragment {
    /**
     * These argument keys are shared by newInstance and onCreate, so a change to one must be made
     * in both.
     */
    private static final String ARG_IS_WECHAT = "is_wechat";
    private static final String ARG_TITLE_FIRST = "title_first";
    private static final String ARG_TITLE_SECOND = "title_second";
    private boolean isWechat;
    private String mTitle1;

    /**
     * A null title hides the matching button, so a caller can offer just one of the two options.
     */
    public static PhoneAndWeixinDialog newInstance(boolean isWechat, String title1, String title2) {
        PhoneAndWeixinDialog dialog = new PhoneAndWeixinDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_WECHAT, isWechat);
        args.putString(ARG_TITLE_FIRST, title1);
        args.putString(ARG_TITLE_SECOND, title2);
        dialog.setArguments(args);
        return dialog;
    }

    private String mTitle2;
    private Button phoneBTN;
    private Button weixinBTN;
    private TextView cancelTV;
    private PhoneAndWeixinDialogListener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without newInstance and so has no
        // arguments Bundle.
        Bundle args = requireArguments();
        isWechat = args.getBoolean(ARG_IS_WECHAT);
        mTitle1 = args.getString(ARG_TITLE_FIRST);
        mTitle2 = args.getString(ARG_TITLE_SECOND);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View v = View.inflate(getContext(), R.layout.app_dialog_find_phone_weixin, null);
        phoneBTN = v.findViewById(R.id.btn_phone);
        weixinBTN = v.findViewById(R.id.btn_weixin);
        cancelTV = v.findViewById(R.id.tv_cancel);
        if (mTitle1 != null) {
            phoneBTN.setVisibility(View.VISIBLE);
            phoneBTN.setText(mTitle1);
        } else {
            phoneBTN.setVisibility(View.GONE);
        }
        if (mTitle2 != null) {
            weixinBTN.setVisibility(View.VISIBLE);
            weixinBTN.setText(mTitle2);
        } else {
            weixinBTN.setVisibility(View.GONE);
        }

        // isWechat decides which button starts in the selected state; the other is explicitly
        // deselected.
        if (isWechat) {
            weixinBTN.setSelected(true);
            phoneBTN.setSelected(false);
        } else {
            phoneBTN.setSelected(true);
            weixinBTN.setSelected(false);
        }
        phoneBTN.setOnClickListener(view -> {
            // The phone button reports false and the Weixin button reports true, and each then
            // records the choice and dismisses.
            mListener.PhoneAndWeixinDialogSelected(false);
            isWechat = false;
            dismiss();
        });
        weixinBTN.setOnClickListener(view -> {
            mListener.PhoneAndWeixinDialogSelected(true);
            isWechat = true;
            dismiss();
        });
        // Cancel only dismisses; the listener is not told about it.
        cancelTV.setOnClickListener(view -> {
            dismiss();
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(v)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement the listener is rejected at attach time, with a
            // message naming that context.
            mListener = (PhoneAndWeixinDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PhoneAndWeixinDialogListener");
        }
    }

    public interface PhoneAndWeixinDialogListener {
        void PhoneAndWeixinDialogSelected(boolean isWeixin);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The sheet is full width, wraps its height, sits at the bottom, and dims the screen
            // behind it by 0.8.
            attributes.dimAmount = 0.8f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }
}
