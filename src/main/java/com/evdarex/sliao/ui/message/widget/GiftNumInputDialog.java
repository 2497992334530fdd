/*
 * A dialog for typing a gift quantity. It accepts the number only when it is non-empty and
 * positive, and otherwise shows a toast and stays open. On a valid number it hides the keyboard,
 * dismisses itself and passes the dialog and the number to the host, which onAttach requires to
 * implement the listener interface. Tapping the root layout only hides the keyboard.
 */
package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

public class GiftNumInputDialog extends DialogFragment {
    /**
     * Set in onAttach from the host context, which throws if the host does not implement the
     * interface.
     */
    private GiftNumInputlDialogListener mListener;

    private ConstraintLayout rootCL;
    private EditText inputNumET;
    private Button confirmBTN;


    /**
     * fragment的参数传递
     */
    public static GiftNumInputDialog newInstance() {
        // No arguments are needed, because the dialog carries no state before the user types.
        GiftNumInputDialog dialog = new GiftNumInputDialog();
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_gift_num_input, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootCL = view.findViewById(R.id.cl_root);
        inputNumET = view.findViewById(R.id.et_input_num);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        // Tapping outside the field hides the soft keyboard without closing the dialog.
        rootCL.setOnClickListener((ThrottleClickListener)v -> KeyboardUtils.hideSoftInput(inputNumET));

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The text is trimmed, so input made only of spaces counts as empty and gets the
            // empty-input toast.
            String inputNum = inputNumET.getText().toString().trim();
            if(TextUtils.isEmpty(inputNum)){
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_send_gift_num_input_toasty);
                return;
            }

            // Integer.parseInt throws NumberFormatException for text that is not a valid int, such
            // as a value above 2147483647.
            int num = Integer.parseInt(inputNum);
            // Zero and negative values such as "-5" get their own toast, and the dialog stays open
            // for another try.
            if(num <= 0) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_send_gift_num_input_toasty_num0);
                return;
            }

            // The keyboard is hidden and the dialog dismissed before the host is called, so the
            // host receives an already-closing dialog along with the number.
            KeyboardUtils.hideSoftInput(inputNumET);
            dismiss();

            if (mListener != null) {
                mListener.onGiftNumInputDialogNum(GiftNumInputDialog.this, num);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 如果 activity 中未实现GiftNumInputlDialogListener接口抛出异常
        try {
            mListener = (GiftNumInputlDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement GiftNumInputlDialogListener");
        }
    }


    /**
     * Must be implemented by the hosting context, which receives the dialog and the accepted
     * quantity.
     */
    public interface GiftNumInputlDialogListener {
        void onGiftNumInputDialogNum(GiftNumInputDialog dialog, int num);
    }
}
