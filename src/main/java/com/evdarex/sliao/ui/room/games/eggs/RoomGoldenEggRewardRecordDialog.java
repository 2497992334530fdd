/*
 * Shows a paged list of egg reward logs for one hammer type in a dialog at the bottom of the
 * screen, with pull-to-refresh and load-more. The hammer type is passed through the fragment
 * arguments by newInstance and read when the dialog is built. getRewardRecord fetches a page of 20
 * logs from a cursor, and setData either replaces or appends them and keeps the id of the 20th log
 * as the next cursor. The lastId field is shared by the listeners and setData: refresh clears it
 * before fetching, so setData sees null and replaces the list instead of appending to it.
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
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Objects;

public class RoomGoldenEggRewardRecordDialog extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the hammer type and onCreateDialog reads it back.
     */
    private static final String HAMMER_TYPE = "hammerType";
    private RecyclerView rewardRecordRV;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<VoiceRoomEggLogsBean.LogBean, BaseViewHolder> rewardAdapter;
    /**
     * Paging cursor: the id of the last log of the latest full page. It is null before the first
     * page and after a refresh, and null also tells setData to replace the list rather than add to
     * it.
     */
    private Long lastId;
    private int hammerType;

    /**
     * Passes the hammer type through the arguments so it survives re-creation of the fragment.
     */
    public static RoomGoldenEggRewardRecordDialog newInstance(int hammerType) {
        RoomGoldenEggRewardRecordDialog dialog = new RoomGoldenEggRewardRecordDialog();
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
                R.layout.app_dialog_room_games_prize_reward, null);
        rewardRecordRV = contentView.findViewById(R.id.rv_reward_record);
        refreshSRL = contentView.findViewById(R.id.srl_refresh);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setOnRefreshListener(
                (refreshLayout) -> {
                    // Clearing the field first makes setData replace the list instead of appending
                    // the new page.
                    lastId = null;
                    getRewardRecord(null);
                });
        // Passes the cursor left by the last full page. After a short page, setNoMoreData(true)
        // has already ended load-more.
        refreshSRL.setOnLoadMoreListener(
                (refreshLayout) -> getRewardRecord(lastId));
        LinearLayoutManager manager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,
                false);
        rewardRecordRV.setLayoutManager(manager);
        (rewardAdapter = new BaseQuickAdapter<VoiceRoomEggLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_reward_record) {
            @Override
            protected void convert(BaseViewHolder holder, VoiceRoomEggLogsBean.LogBean item) {
                // Avatar with a default placeholder, sized to 47dp square.
                ImageUtil.getInstance().loadImage(requireContext(),
                        item.getUser().getPortrait(),
                        holder.getView(R.id.iv_user_header),
                        R.mipmap.app_tx_moren,
                        SizeUtils.dp2px(47),
                        SizeUtils.dp2px(47),
                        null);
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                holder.setText(R.id.tv_time, TimeUtil.getIncomeRecordTime(item.getTime()));
                ImageUtil.getInstance().loadImage(requireContext(), item.getGift().getIcon(),
                        holder.getView(R.id.iv_gift_icon), 0, null);
            }
        }).addChildClickViewIds(R.id.iv_user_header);
        rewardAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            VoiceRoomEggLogsBean.LogBean logBean = (VoiceRoomEggLogsBean.LogBean) adapter.getItem(position);
            RouterImpl.getInstance().toUserHomeActivity(getActivity(), logBean.getUser().getUserId());
        });
        rewardRecordRV.setAdapter(rewardAdapter);
        // The first load goes through the same path as a refresh and replaces the list.
        lastId = null;
        getRewardRecord(null);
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
     * Requests 20 logs for the hammer type from the given cursor, or the first page when it is
     * null. doFinally runs after success and after error, and ends whichever indicator this call
     * was for. It tests the parameter, not the field, because setData may already have moved the
     * field to the next cursor.
     */
    private void getRewardRecord(Long lastId) {
        VoiceRoomRepository.getInstance()
                .eggLogs(lastId, 20, hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (lastId==null){
                        refreshSRL.finishRefresh();
                    }else{
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> setData(bean.getLogs()), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * A page of fewer than 20 marks the end, and a full page stores the 20th item's id. Example: a
     * refresh returns 20 logs, so the list is replaced and lastId becomes logs.get(19).getId(). A
     * load-more that then returns 7 appends them and turns off load-more. An empty first page
     * clears the list.
     */
    private void setData(List<VoiceRoomEggLogsBean.LogBean> logs) {
        if (lastId==null){
            rewardAdapter.setList(logs);
        }else{
            rewardAdapter.addData(logs);
        }
        if (logs.size() < 20) {
            refreshSRL.setNoMoreData(true);
        } else {
            this.lastId = logs.get(19).getId();
            refreshSRL.setNoMoreData(false);
        }
    }
}
