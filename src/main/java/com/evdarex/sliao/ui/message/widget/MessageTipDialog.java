/*
 * Builds the one-time reward tip as a dialog fragment. onCreateDialog inflates the layout, hooks
 * the confirm button to dismiss and hands the view to an AlertDialog.
 */
package com.evdarex.sliao.ui.message.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

/**
 * Tells a new female user, once after she registers, that replying to messages earns rewards. The
 * text is in the layout; the button closes it.
 */
public class MessageTipDialog extends DialogFragment {

    /**
     * No arguments are stored, so recreation needs no saved state.
     */
    public static MessageTipDialog newInstance() {
        return new MessageTipDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.app_dialog_message_tip, null);
        // The layout's button is the only control that closes the dialog; back presses and outside
        // taps follow AlertDialog defaults.
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }
}
