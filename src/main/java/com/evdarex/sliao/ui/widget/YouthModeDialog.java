package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Youth-mode prompt as a DialogFragment; the host Activity must implement YouthModeDialogListener.
 */
public class YouthModeDialog extends DialogFragment {
    private TextView mTvSetMode;
    private TextView mTvIKnow;

    private YouthModeDialogListener mListener;

    public static YouthModeDialog newInstance() {
        return new YouthModeDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_youth_mode, null);
        mTvSetMode = view.findViewById(R.id.tv_set_mode);
        mTvIKnow = view.findViewById(R.id.tv_i_know);
        // Open does not dismiss; the host decides what happens next.
        mTvSetMode.setOnClickListener((ThrottleClickListener) v -> mListener.youthModeDialogOpen());
        mTvIKnow.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            mListener.youthModeDialogClose();
        });

        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
        dialog.setOnCancelListener(dialog1 -> mListener.youthModeDialogClose());
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (YouthModeDialogListener) context;
        } catch (ClassCastException e) {
            // Fails fast at attach, so the click handlers can call mListener without a null check.
            throw new ClassCastException(context + " must implement YouthModeDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window setup is done in onStart because the dialog window exists only after
        // onCreateDialog; the width is fixed at 300 dp and the height wraps content.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = SizeUtils.dp2px(300);
            lp.dimAmount = 0.3f;
            window.setAttributes(lp);
        }
    }

    public interface YouthModeDialogListener {
        void youthModeDialogOpen();

        void youthModeDialogClose();
    }

}
