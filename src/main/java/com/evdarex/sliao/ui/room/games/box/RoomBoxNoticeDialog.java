/*
 * Shows the treasure box rules as a dialog fragment. The layout is inflated, its confirm button
 * dismisses, and an AlertDialog wraps the view.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

/**
 * How the treasure box game is played. The text is in the layout; the button closes it.
 */
public class RoomBoxNoticeDialog extends DialogFragment {

    /**
     * Stores no arguments, so recreation needs no state.
     */
    public static RoomBoxNoticeDialog newInstance() {
        return new RoomBoxNoticeDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.app_dialog_room_games_treasure_box_notice, null);
        // Without this listener the layout offers no way of its own to close the dialog.
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }
}
