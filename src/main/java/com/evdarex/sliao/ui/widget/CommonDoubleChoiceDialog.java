/*
 * A bottom-anchored dialog with two option buttons, an optional "all" button and a cancel text.
 * newInstance puts the initial selection and the labels into the arguments, and onCreate copies
 * them into fields. onCreateDialog applies the labels and highlights the current choice. An option
 * tap reports 1, 2 or -1 to the host listener and then dismisses. Cancel only dismisses and sends
 * no callback. The host context must implement CommonDoubleChoiceDialogListener, which is checked
 * in onAttach.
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

public class CommonDoubleChoiceDialog extends DialogFragment {

    /**
     * This key holds the initial selection number, not a flag.
     */
    private static final String ARG_IS_WECHAT = "is_wechat";
    private static final String ARG_IS_All = "is_all";
    private static final String ARG_TITLE_FIRST = "title_first";
    private static final String ARG_TITLE_SECOND = "title_second";
    private CommonDoubleChoiceDialogListener mListener;

    /**
     * This field is both the label and a switch: null hides the "all" button, and any other value
     * shows it with that text.
     */
    private String showAll;
    private String mTitle1;
    private String mTitle2;

    /**
     * The selection uses 1 for the first option, 2 for the second and -1 for "all". Any other
     * value is treated like "all" by btnState.
     */
    private int numSelection;
    private Button title1BTN;
    private Button title2BTN;
    private Button btnALL;
    private TextView cancelTV;

    public static CommonDoubleChoiceDialog newInstance(int numSelection, String showAll, String title1, String title2) {
        CommonDoubleChoiceDialog fragment = new CommonDoubleChoiceDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_IS_WECHAT, numSelection);
        args.putString(ARG_IS_All, showAll);
        args.putString(ARG_TITLE_FIRST, title1);
        args.putString(ARG_TITLE_SECOND, title2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        // A missing key reads as 0, and btnState highlights the "all" button for 0.
        numSelection = args.getInt(ARG_IS_WECHAT);
        showAll = args.getString(ARG_IS_All);
        mTitle1 = args.getString(ARG_TITLE_FIRST);
        mTitle2 = args.getString(ARG_TITLE_SECOND);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_common_double_choice, null);
        btnALL = view.findViewById(R.id.btn_all);
        title1BTN = view.findViewById(R.id.btn_title1);
        title2BTN = view.findViewById(R.id.btn_title2);
        cancelTV = view.findViewById(R.id.tv_cancel);
        // A null title leaves the text that the layout itself defines on the button.
        if (mTitle1 != null) {
            title1BTN.setText(mTitle1);
        }
        if (mTitle2 != null) {
            title2BTN.setText(mTitle2);
        }
        if (showAll != null) {
            btnALL.setText(showAll);
            btnALL.setVisibility(View.VISIBLE);
        } else {
            btnALL.setVisibility(View.GONE);
        }

        title1BTN.setOnClickListener(v -> {
            // The listener runs before dismiss(), so it receives a fragment that is still showing.
            mListener.commonDoubleChoiceDialogListener(this, 1);
            numSelection = 1;
            dismiss();

        });
        title2BTN.setOnClickListener(v -> {
            mListener.commonDoubleChoiceDialogListener(this, 2);
            numSelection = 2;
            dismiss();
        });
        btnALL.setOnClickListener(v -> {
            mListener.commonDoubleChoiceDialogListener(this, -1);
            numSelection = -1;
            dismiss();
        });
        cancelTV.setOnClickListener(v -> dismiss());
        // This must come after the findViewById calls, because btnState sets selection on those
        // button fields.
        btnState(numSelection);

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * btnState marks exactly one of the three buttons as selected. For 0, or any value outside -1,
     * 1 and 2, "all" is selected even when that button is GONE, which leaves neither visible
     * option highlighted.
     */
    private void btnState(int numSelection) {
        switch (numSelection) {
            case -1:
                title1BTN.setSelected(false);
                btnALL.setSelected(true);
                title2BTN.setSelected(false);
                break;
            case 1:
                title1BTN.setSelected(true);
                btnALL.setSelected(false);
                title2BTN.setSelected(false);
                break;
            case 2:
                title1BTN.setSelected(false);
                btnALL.setSelected(false);
                title2BTN.setSelected(true);
                break;

            default:
                title1BTN.setSelected(false);
                btnALL.setSelected(true);
                title2BTN.setSelected(false);
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (CommonDoubleChoiceDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PhoneAndWeixinDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The dialog is full width and pinned to the bottom, and it dims the content behind it
            // by 0.8.
            layoutParams.dimAmount = 0.8f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }


    public interface CommonDoubleChoiceDialogListener {
        /**
         * Called with 1 for the first option, 2 for the second option and -1 for "all".
         */
        void commonDoubleChoiceDialogListener(CommonDoubleChoiceDialog d, int numSelected);
    }
}
