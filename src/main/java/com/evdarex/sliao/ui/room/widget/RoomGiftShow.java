/*
 * Overlay that shows the room's gift banners and full-screen gift effects, driven by a
 * RoomGiftModel. Every constructor inflates the layout into this FrameLayout, so setGiftModel can
 * find its child views by id. setGiftModel sizes a status-bar spacer and builds a RoomGiftHelper
 * over three RoomGiftItem views and a RoomGiftEffectHelper over the effect views. It routes both
 * helpers' callbacks back into the model, then observes the model's LiveData so each change
 * reaches the helpers within the owning activity's lifecycle.
 */
package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.helper.RoomGiftEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomGiftHelper;
import com.evdarex.sliao.ui.room.model.RoomGiftModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftBean;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.util.ViewUtils;

import java.util.List;

/**
 * 礼物展示
 */
public class RoomGiftShow extends FrameLayout {
    private RoomGiftHelper mGiftHelper;
    private RoomGiftEffectHelper mGiftEffectHelper;

    public RoomGiftShow(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RoomGiftShow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomGiftShow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Call this once, after inflation. The helpers are created before the observers are registered
     * because LiveData can deliver its current value to an active owner straight away, and the
     * observer lambdas read the helper fields.
     */
    public void setGiftModel(ComponentActivity activity, RoomGiftEffectHelper.SeatPositionProvider seatPositionProvider, RoomGiftModel model) {
        ViewUtils.setViewHeight(findViewById(R.id.vw_status), ImmersionBar.getStatusBarHeight(activity));

        //礼物
        mGiftHelper = new RoomGiftHelper(activity, new RoomGiftHelper.RoomGiftListener() {
            @Override
            public void onGiftItemAmountShowed(int index, int showAmount) {
                model.onGiftItemAmountShowed(index, showAmount);
            }

            @Override
            public void onGiftItemDisappeared(int index) {
                model.onGiftAnimationCompleted(index);
            }
        }, new RoomGiftItem[]{
                findViewById(R.id.rgi_gift1),
                findViewById(R.id.rgi_gift2),
                findViewById(R.id.rgi_gift3),
        });
        mGiftEffectHelper = new RoomGiftEffectHelper(activity, seatPositionProvider, model::onGiftEffectAnimationComplete, findViewById(R.id.svga_iv_normal_effect), findViewById(R.id.svga_iv_box_effect), findViewById(R.id.iv_box_effect), findViewById(R.id.iv_box_effect_bg), findViewById(R.id.svga_iv_face_mask_effect), findViewById(R.id.cl_face_mask_effect_avatar), findViewById(R.id.iv_face_mask_effect_avatar), findViewById(R.id.iv_face_mask_effect_face_mask));

        //监听礼物数据变化
        List<DiffMutableLiveData<RoomGiftBean>> givingGiftLiveDataList = model.getShowingGifts();
        for (int i = 0, size = givingGiftLiveDataList.size(); i < size; ++i) {
            // The loop counter is copied into an effectively final local so each observer keeps
            // its own list position; for example, the second LiveData always reports index 1.
            int index = i;
            givingGiftLiveDataList.get(i).observe(activity, data -> mGiftHelper.onGiftShowChanged(data, index));
        }
        model.getGiftEffectShow().observe(activity, effect -> mGiftEffectHelper.onGiftEffectShowChanged(effect));
    }

    private void initViews() {
        inflate(getContext(), R.layout.app_widget_room_gift_show, this);
    }
}
