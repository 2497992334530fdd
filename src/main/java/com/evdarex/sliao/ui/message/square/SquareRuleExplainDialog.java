/*
 * Shows the square rules as a dialog fragment. onCreateDialog inflates the layout, wires its
 * confirm button to dismiss, and wraps the view in a plain AlertDialog.
 */
package com.evdarex.sliao.ui.message.square;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

/**
 * The rules of the square (world chat). The text is in the layout; the button closes it.
 */
public class SquareRuleExplainDialog extends DialogFragment {

    /**
     * Takes no arguments, so there is nothing to restore when the fragment is recreated.
     */
    public static SquareRuleExplainDialog newInstance() {
        return new SquareRuleExplainDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The parent is null because the AlertDialog hosts the inflated view.
        View view = View.inflate(requireContext(), R.layout.app_dialog_square_rule_explain, null);
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }
}
