/*
 * Shows today's egg reward logs for one hammer type in a dialog at the bottom of the screen,
 * numbering each row by its position. The hammer type comes in the fragment arguments and is read
 * when the dialog is built. eggAllLogsRecord then fetches the whole list in one request, with no
 * paging or refresh. After the request ends, whether it succeeded or failed, an empty view is
 * installed if the adapter has none yet, so an empty or failed list shows the empty layout.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class RoomGoldenEggTodayRankDialog extends DialogFragment {

    /**
     * Bundle key shared by newInstance and onCreateDialog.
     */
    private static final String HAMMER_TYPE = "hammerType";
    private RecyclerView eggRankRV;
    private BaseQuickAdapter<VoiceRoomEggAllLogsBean.LogBean, BaseViewHolder> eggRankAdapter;
    private int hammerType;

    public static RoomGoldenEggTodayRankDialog newInstance(int hammerType) {
        RoomGoldenEggTodayRankDialog dialog = new RoomGoldenEggTodayRankDialog();
        Bundle args = new Bundle();
        args.putInt(HAMMER_TYPE, hammerType);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        hammerType = requireArguments().getInt(HAMMER_TYPE);
        @SuppressLint("InflateParams") View contentView = View.inflate(getContext(),
                R.layout.app_dialog_room_games_golden_eggs_today_rank, null);
        eggRankRV = contentView.findViewById(R.id.rv_egg_rank);
        LinearLayoutManager eggRankLayoutManager = new LinearLayoutManager(requireContext(),
                RecyclerView.VERTICAL,
                false);
        eggRankRV.setLayoutManager(eggRankLayoutManager);
        (eggRankAdapter = new BaseQuickAdapter<VoiceRoomEggAllLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_egg_rank_list) {

            @Override
            protected void convert(BaseViewHolder holder, VoiceRoomEggAllLogsBean.LogBean item) {
                ImageUtil.getInstance().loadImage(requireContext(), item.getUser().getPortrait(),
                        holder.getView(R.id.iv_user_avatar), R.mipmap.app_tx_moren, null);
                ImageUtil.getInstance().loadImage(requireContext(), item.getGift().getIcon(),
                        holder.getView(R.id.iv_gift_icon), 0, null);
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                holder.setText(R.id.tv_time, TimeUtil.getIncomeRecordTime(item.getTime()));
                // The rank is the item's position in the adapter data plus one, found with
                // indexOf, so the first item shows 1 and the tenth shows 10.
                holder.setText(R.id.tv_rank_num, String.valueOf(eggRankAdapter.getData().indexOf(item) + 1));
            }
        }).addChildClickViewIds(R.id.iv_user_avatar);
        // The clicked row's item is cast to the log type to get the user id for the profile
        // screen.
        eggRankAdapter.setOnItemChildClickListener((adapter, view, position) -> RouterImpl.getInstance()
                .toUserHomeActivity(getActivity(),
                        ((VoiceRoomEggAllLogsBean.LogBean) adapter.getItem(position)).getUser().getUserId()));
        eggRankRV.setAdapter(eggRankAdapter);
        // One load only. The list is not reloaded while the dialog stays open.
        eggAllLogsRecord();
        return new AlertDialog.Builder(requireActivity()).setView(contentView).create();
    }

    @Override
    public void onStart() {
        // The dialog window exists by now, so it can be restyled: full width, content height, at
        // the bottom, with no dimming.
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation); //设置窗口弹出动画
        window.setBackgroundDrawableResource(android.R.color.transparent); //设置对话框背景为透明
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0.f; //设置背景色的透明度
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    /**
     * Fetches the full log list for the hammer type, replaces the adapter data on the main thread,
     * shows errors as a toast, and ends the subscription at ON_DESTROY.
     */
    private void eggAllLogsRecord() {
        VoiceRoomRepository.getInstance()
                .eggAllLogs(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Sets the empty view at most once: the check skips it when an empty layout
                    // already holds a child. The adapter shows that view only while its data is
                    // empty.
                    if (eggRankAdapter.getEmptyLayout() == null
                            || eggRankAdapter.getEmptyLayout().getChildCount() == 0) {
                        eggRankAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> eggRankAdapter.setList(bean.getLogs()),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }
}
