/*
 * Popup listing four box filters. The constructor sets the content view, onViewCreated wires each
 * row, and the host registers a listener with setListener. A tap calls the matching listener
 * method with the row's string id and then dismisses.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evdarex.sliao.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * The filter of the box list: all boxes, boxes that can be opened, boxes I created, boxes I tried.
 * Each choice hands its label (a string id) to the listener and closes the popup.
 */
public class RoomBoxSelectPopup extends BasePopupWindow {
    /**
     * Stays null until setListener is called; until then taps only close the popup.
     */
    private RoomBoxSelectPopupPopupListener mListener;

    /**
     * Each callback receives the label as a string resource id, not as text.
     */
    public interface RoomBoxSelectPopupPopupListener {
        void onAllBoxClick(int itemName);

        void onCanOpenTVClick(int itemName);

        void onMyCreateBoxTVClick(int itemName);

        void onMyTryOpenTVClick(int itemName);
    }

    public RoomBoxSelectPopup(Fragment fragment) {
        super(fragment);
        // Setting the content in the constructor is what makes the rows exist for onViewCreated to
        // find.
        setContentView(R.layout.app_widget_room_treasure_box_popup);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        findViewById(R.id.tv_all_box).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAllBoxClick(R.string.app_room_dialog_box_select_all);
            }
            // Dismisses whether or not a listener is registered.
            dismiss();
        });
        findViewById(R.id.tv_can_open).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCanOpenTVClick(R.string.app_room_dialog_box_select_can_open);
            }
            dismiss();
        });
        findViewById(R.id.tv_my_create).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onMyCreateBoxTVClick(R.string.app_room_dialog_box_select_my_create);
            }
            dismiss();
        });
        findViewById(R.id.tv_my_try_open).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onMyTryOpenTVClick(R.string.app_room_dialog_box_select_my_try_open);
            }
            dismiss();
        });
    }

    /**
     * Replaces any earlier listener, and null turns the callbacks off.
     */
    public void setListener(RoomBoxSelectPopupPopupListener listener) {
        mListener = listener;
    }
}
