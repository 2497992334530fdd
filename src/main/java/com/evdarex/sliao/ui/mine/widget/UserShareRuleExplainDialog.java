/*
 * Presents the invitation rules in a dialog fragment. onCreateDialog inflates the layout, lets its
 * confirm button dismiss, and wraps the view in an AlertDialog.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

/**
 * The rules of the invitation activity. The text is in the layout; the button closes it.
 */
public class UserShareRuleExplainDialog extends DialogFragment {

    /**
     * No arguments, so nothing has to survive recreation.
     */
    public static UserShareRuleExplainDialog newInstance() {
        return new UserShareRuleExplainDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog provides one.
        View view = View.inflate(requireContext(), R.layout.app_dialog_user_mine_share_rule_explain, null);
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }
}
