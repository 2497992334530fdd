/*
 * Shows one box's open records. newInstance parcels the box into the arguments. onCreateDialog
 * reads it back, fills the creator header, sets up a list adapter, then asks VoiceRoomRepository
 * for the box's logs by id. The logs arrive on the main thread, are disposed with the fragment's
 * lifecycle and fill the adapter; failures go to the toast service.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;

/**
 * The open records of one box: who created it with which gift, then each user who tried to open
 * it, how many times, and whether the box opened for them.
 */
public class RoomBoxOpenRecordDialog extends DialogFragment {
    private static final String BOX = "box";

    /**
     * Kept as a field because the log subscription fills it after onCreateDialog has returned.
     */
    private BaseQuickAdapter<OpenLogsBean.LogBean, BaseViewHolder> mAdapter;

    /**
     * The box travels in the arguments so it survives fragment recreation. A dialog created any
     * other way has no arguments, and requireArguments throws.
     */
    public static RoomBoxOpenRecordDialog newInstance(RoomGameBoxLogBean box) {
        RoomBoxOpenRecordDialog instance = new RoomBoxOpenRecordDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BOX, box);
        instance.setArguments(bundle);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Needs the box parcel from newInstance; both the header and the log request read it.
        RoomGameBoxLogBean box = requireArguments().getParcelable(BOX);
        View view = View.inflate(requireContext(), R.layout.app_dialog_room_games_treasure_box_record, null);
        ImageUtil.getInstance().loadAvatar(requireContext(), box.getPortrait(), (ImageView) view.findViewById(R.id.iv_user_avatar), null);
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(box.getNickName());
        ((TextView) view.findViewById(R.id.tv_gift_name)).setText(box.getGiftName());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        RecyclerView recordRV = view.findViewById(R.id.rv_record);
        recordRV.setLayoutManager(new LinearLayoutManager(requireContext()));
        recordRV.setAdapter(mAdapter = new BaseQuickAdapter<OpenLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_box_record) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, OpenLogsBean.LogBean item) {
                // Each row reads its user's avatar and name from the log's nested user.
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                // The number of tries is formatted into the count string.
                holder.setText(R.id.tv_count, I18nUtil.formatString(getString(R.string.app_room_dialog_box_record_count), item.getCount()));
                // getSuccess picks the success or fail label for that user's attempts.
                holder.setText(R.id.tv_result, item.getSuccess() ? R.string.app_room_dialog_box_record_success : R.string.app_room_dialog_box_record_fail);
            }
        });
        // The request is keyed by box id only, and the creator fields come from the passed bean,
        // not from this response. A null logs array is passed on as null rather than wrapped,
        // since Arrays.asList would throw on it.
        VoiceRoomRepository.getInstance()
                .boxOpenLogs(box.getBoxId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(logs -> mAdapter.setList(logs.getLogs() == null ? null : Arrays.asList(logs.getLogs())),
                        CentralHub.getService(IToast.class)::toastThrowable);
        // The custom view has its own close icon, so the AlertDialog gets no buttons.
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }
}
