/*
 * Keeps a gift button's two badges in step with repository state and marks the new gift as seen
 * when the button is clicked. The "new" badge has priority. Otherwise a female local user (gender
 * 0) sees the discount badge when the configured female discount is below 1, and everyone else
 * sees neither badge. The owner's lifecycle drives a refresh plus event-bus registration on
 * creation and unregistration on destruction, and each IsNewGiftChangedEvent triggers another
 * refresh.
 */
package com.evdarex.sliao.ui.message.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftDiscountNewHelper {
    private final DiscountView discountDV;
    private final ImageView newIV;

    public GiftDiscountNewHelper(LifecycleOwner owner, View clickView, DiscountView discountDV, ImageView newIV, View.OnClickListener clickListener){
        this.discountDV = discountDV;
        this.newIV = newIV;

        // LifecycleRegistry replays missed events to a newly added observer, so ON_CREATE still
        // arrives when the owner is already past creation at construction time.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_CREATE) {
                updateView();
                MoLiaoRepository.getInstance().getEventBus().register(this);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                MoLiaoRepository.getInstance().getEventBus().unregister(this);
            }
        });

        // This replaces any click listener already on clickView. The new gift is marked viewed
        // before the optional caller listener runs.
        clickView.setOnClickListener((ThrottleClickListener) v -> {
            MoLiaoRepository.getInstance().setNewGiftViewed();
            if(clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * For example, a gender-0 user with no unseen new gift and a discount of 0.8 sees the badge
     * with 8. A discount of 1.0 or a missing config hides both badges.
     */
    private void updateView(){
        if(MoLiaoRepository.getInstance().isNewGiftNotView()){
            discountDV.setVisibility(View.GONE);
            newIV.setVisibility(View.VISIBLE);
            return;
        }

        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        //女性用户(0)显示礼物折扣
        if(selfUser != null && selfUser.getGender() == 0){
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            if(configBean == null || configBean.getGiftFemaleDiscount() >= 1f){
                discountDV.setVisibility(View.GONE);
                newIV.setVisibility(View.GONE);
                return;
            }

            discountDV.setDiscount(configBean.getGiftFemaleDiscount());
            discountDV.setVisibility(View.VISIBLE);
            newIV.setVisibility(View.GONE);

        }else {
            discountDV.setVisibility(View.GONE);
            newIV.setVisibility(View.GONE);
        }
    }

    //刷新是否显示new
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event){
        updateView();
    }
}
