/*
 * Holds the call-room state shared by call screens: a leave-room signal, game and gift visibility,
 * and a RoomGiftModel for gift rewards. The constructor stores the peer and registers on the
 * MoLiao event bus, and onCleared unregisters and clears giftModel. Gifts are sent to the peer,
 * with a short vibration for large lottery results. Gift events between self and the peer are
 * passed to giftModel, which is active only between onResume and onPause.
 */
package com.evdarex.sliao.ui.call.model;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.VibrateUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.room.model.RoomGiftModel;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallRoomViewModel extends LifecycleToastViewModel
{
    protected final MutableLiveData<Boolean> isLeaveRoom = new MutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowGame = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowGift = new DiffMutableLiveData<>();
    protected final RoomGiftModel giftModel = new RoomGiftModel();
    /**
     * The peer of the call, assigned in the constructor after initProperties has run.
     */
    protected TUser mOther;

    public CallRoomViewModel(TUser other) {
        // initProperties runs before mOther is assigned, and before any subclass field
        // initializers, so overrides must not rely on either.
        initProperties();
        mOther= other;

        // Subscribes onVoiceRoomGiftSent; the matching unregister is in onCleared.
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    protected void initProperties() {

    }

    @Override
    protected void onCleared() {
        super.onCleared();

        giftModel.clear();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    /*
        销毁界面，离开房间
     */

    public MutableLiveData<Boolean> getIsLeaveRoom()
    {
        return isLeaveRoom;
    }

    /*
     * 礼物相关
     * */

    public DiffMutableLiveData<Boolean> getIsShowGame()
    {
        return isShowGame;
    }
    public DiffMutableLiveData<Boolean> getIsShowGift()
    {
        return isShowGift;
    }
    public RoomGiftModel getGiftModel()
    {
        return giftModel;
    }
    /**
     * Sends a shop gift to mOther and vibrates 100 ms when the result's lottery reaches the
     * configured lucky-gift minimum.
     */
    public Single<GiftShopBean> sendGiftByShop(long id, int amount, double price)
    {
        return MoLiaoRepository.getInstance()
                .giftShop(mOther.getUserId(), id, amount, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(giftShopRewardBean -> {
                    ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
                    if (configBean != null && giftShopRewardBean.getLottery() >= configBean.getLuckyGiftMinLottery())
                    {
                        VibrateUtils.vibrate(100L);
                    }
                    return giftShopRewardBean;
                });
    }
    public Single<GiftBagBean> sendGiftByBag(long id, int amount)
    {
        return MoLiaoRepository.getInstance()
                .giftBag(mOther.getUserId(), id, amount, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(giftBagRewardBean -> {
                    ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
                    if (configBean != null && giftBagRewardBean.getLottery() >= configBean.getLuckyGiftMinLottery())
                    {
                        VibrateUtils.vibrate(100L);
                    }
                    return giftBagRewardBean;
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent event) {
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUser == null) return;
        // Matches gifts from self to the peer or from the peer to self; any other pair in the same
        // room is ignored.
        if ((event.getData().getSender().getUserId() == selfUser.getUserId()) && (event.getData().getReceiver().getUserId() == mOther.getUserId())
            || (event.getData().getSender().getUserId() == mOther.getUserId()) && (event.getData().getReceiver().getUserId() == selfUser.getUserId())) {
            ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
            if (configBean == null) return;
            // Gifts the local config cannot resolve are not shown.
            if (configBean.getGiftById(event.getData().getGift().getId()) == null) return;

            giftModel.onRewardGift(event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactive in onPause, so gift rewards are shown only while the screen is
        // resumed.
        giftModel.active();
    }

    @Override
    protected void onPause() {
        super.onPause();
        giftModel.deactive();
    }
}
