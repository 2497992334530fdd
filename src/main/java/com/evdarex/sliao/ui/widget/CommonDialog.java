/*
 * A DialogFragment that shows a title and a message with cancel and confirm buttons. newInstance
 * stores the texts and an optional extra bundle in the fragment arguments. onAttach requires the
 * host context to implement CommonDialogListener. Each button dismisses the dialog first and then
 * reports to that listener. onStart styles the window as a centred, 230 dp wide box with a
 * transparent background and no dimming.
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
import com.blankj.utilcode.util.SizeUtils;

import java.util.Objects;

public class CommonDialog extends DialogFragment {
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String EXTRA = "extra";
    private CommonDialogListener mListener;

    /**
     * The values go into the arguments rather than fields, so they survive when the fragment is
     * re-created. extra may be null, and the dialog never reads it itself.
     */
    public static CommonDialog newInstance(String title, String content, Bundle extra) {
        CommonDialog fragment = new CommonDialog();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        args.putBundle(EXTRA, extra);
        fragment.setArguments(args);
        return fragment;
    }

    public Bundle getExtra() {
        // getExtra lets the callback receiver get back the caller's extra bundle. It works only on
        // instances made through newInstance, because otherwise getArguments() is null.
        return getArguments().getBundle(EXTRA);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog the superclass builds is thrown away. An AlertDialog that wraps the inflated
        // layout is returned instead.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_common, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView context = view.findViewById(R.id.tv_context);
        Button mCancel = view.findViewById(R.id.btn_cancel);
        Button mConfirm = view.findViewById(R.id.btn_confirm);

        Bundle args = getArguments();
        title.setText(args.getString(TITLE));
        context.setText(args.getString(CONTENT));
        mCancel.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs. The arguments stay attached, so
            // getExtra still works inside the callback.
            dismiss();
            mListener.commonDialogCancelClick(this);
        });
        mConfirm.setOnClickListener(v -> {
            dismiss();
            mListener.commonDialogConfirmClick(this);
        });


        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The context passed to onAttach must implement the interface. If it does not,
            // attaching fails at once with a message naming that context, instead of failing later
            // on a button click.
            mListener = (CommonDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is set once onCreateDialog has run, and onStart comes after it. The window
        // must be changed here, because earlier the dialog has no attached window.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 230 dp is converted to pixels for the current screen density.
            layoutParams.width = SizeUtils.dp2px(230);
            // A dimAmount of 0 leaves the screen behind the dialog undimmed.
            layoutParams.dimAmount = 0;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Callbacks for the cancel and confirm buttons.
     */
    public interface CommonDialogListener {
        void commonDialogCancelClick(CommonDialog d);

        void commonDialogConfirmClick(CommonDialog d);
    }
}
