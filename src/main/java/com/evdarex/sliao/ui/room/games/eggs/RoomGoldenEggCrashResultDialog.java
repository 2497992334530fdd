/*
 * Shows a grid of gifts in one of two modes, chosen by whether the gifts argument is null. With
 * gifts, the list shows at once under the crash result title. Without, the reward pool title is
 * used, and getEggConfigs is fetched for the hammer type, each config item mapped to its gift.
 * Fetch results arrive on the main thread and are disposed with the fragment's lifecycle, and
 * errors go to the toast service.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts a smash gave. Opened without gifts (the rewards button) it shows the gifts the eggs of
 * the hammer type can give instead.
 */
public class RoomGoldenEggCrashResultDialog extends DialogFragment {
    /**
     * Argument keys, read back only in onCreateDialog.
     */
    private static final String GIFTS = "gifts";
    private static final String HAMMER_TYPE = "hammer_type";

    /**
     * Held as a field so the fetch callback can fill it after onCreateDialog returns.
     */
    private BaseQuickAdapter<ConfigBean.GiftBean, BaseViewHolder> mAdapter;

    /**
     * Null gifts selects pool mode, and hammerType is read only in that mode.
     */
    public static RoomGoldenEggCrashResultDialog newInstance(@Nullable ArrayList<ConfigBean.GiftBean> gifts, int hammerType) {
        RoomGoldenEggCrashResultDialog instance = new RoomGoldenEggCrashResultDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(GIFTS, gifts);
        bundle.putInt(HAMMER_TYPE, hammerType);
        instance.setArguments(bundle);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Whether this is null decides both the title and whether a request is made.
        ArrayList<ConfigBean.GiftBean> gifts = requireArguments().getParcelableArrayList(GIFTS);
        View view = View.inflate(requireContext(), R.layout.app_dialog_room_games_golden_eggs_carsh_result, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(gifts == null
                ? R.string.app_room_game_egg_reward_pool_title : R.string.app_room_game_egg_crash_result_title);
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
        RecyclerView giftRV = view.findViewById(R.id.rv_gift);
        // Four gifts per row.
        giftRV.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        giftRV.setAdapter(mAdapter = new BaseQuickAdapter<ConfigBean.GiftBean, BaseViewHolder>(R.layout.app_item_room_games_box_gift) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ConfigBean.GiftBean item) {
                ImageUtil.getInstance().loadImage(requireContext(), item.getIcon(), holder.getView(R.id.iv_gift_icon), 0, null);
                holder.setText(R.id.tv_gift_name, item.getName());
                // The price column shows the gift's income value.
                holder.setText(R.id.tv_gift_price, String.valueOf(item.getIncome()));
            }
        });
        // An empty but non-null list still counts as a result: it shows an empty grid and fetches
        // nothing.
        if (gifts != null) {
            mAdapter.setList(gifts);
        } else {
            // The hammer type picks which egg config set is fetched.
            VoiceRoomRepository.getInstance()
                    .getEggConfigs(requireArguments().getInt(HAMMER_TYPE))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(items -> {
                        // Sized to the item count; the pool keeps the config order.
                        List<ConfigBean.GiftBean> pool = new ArrayList<>(items.size());
                        for (VoiceRoomEggConfigItemBean item : items) {
                            pool.add(item.getGift());
                        }
                        mAdapter.setList(pool);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }
}
