/*
 * Binds three on-screen gift item views to gift beans by slot index. Each bean change updates that
 * slot's view, shows or hides it, refreshes its amount from the bean's amount LiveData, and
 * reports the view's amount-shown and disappeared callbacks through RoomGiftListener with the same
 * index.
 */
package com.evdarex.sliao.ui.room.helper;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftBean;
import com.evdarex.sliao.ui.room.widget.RoomGiftItem;

public class RoomGiftHelper
{
    private final ComponentActivity mActivity;
    private final RoomGiftListener mListener;
    private final RoomGiftItem[] giftItems;

    public RoomGiftHelper(ComponentActivity activity,
                          RoomGiftListener listener)
    {
        // Views are looked up in the activity when the helper is built, so its layout must already
        // be set. The three views give valid indexes 0 to 2.
        this(activity, listener, new RoomGiftItem[]{
                activity.findViewById(R.id.rgi_gift1),
                activity.findViewById(R.id.rgi_gift2),
                activity.findViewById(R.id.rgi_gift3)
        });
    }

    public RoomGiftHelper(ComponentActivity activity,
                          RoomGiftListener listener,
                          RoomGiftItem[] giftItems)
    {
        mActivity = activity;
        mListener = listener;
        this.giftItems = giftItems;
    }

    public void onGiftShowChanged(RoomGiftBean roomGiftBean, int index)
    {
        RoomGiftItem giftItem = giftItems[index];
        giftItem.setGift(roomGiftBean);
        if (roomGiftBean == null)
        {
            giftItem.setVisibility(View.GONE);
            return;
        }
        giftItem.setVisibility(View.VISIBLE);
        // Each non-null call adds an observer tied to the activity's lifecycle, so the view
        // redraws its amount whenever the combo total changes.
        roomGiftBean.getAmountLiveData().observe(mActivity, integer -> giftItem.updateGiftAmount());
        giftItem.setListener(new RoomGiftItem.RoomGiftItemListener()
        {
            @Override
            public void onAmountShowed(int amount)
            {
                mListener.onGiftItemAmountShowed(index, amount);
            }

            @Override
            public void onDisappeared()
            {
                // Observers are dropped here, when the item disappears, before the index is
                // reported.
                roomGiftBean.getAmountLiveData().removeObservers(mActivity);
                mListener.onGiftItemDisappeared(index);
            }
        });
    }

    public interface RoomGiftListener
    {
        void onGiftItemAmountShowed(int index, int amount);

        void onGiftItemDisappeared(int index);
    }
}
