/*
 * Schedules the room's gift banners and gift effects from incoming reward events. onReward turns
 * an event into a RoomGiftBean and queues a clone for effects. It then merges the gift into a
 * showing slot, a waiting entry or a recently finished entry with the same id, and queues it as
 * new only if none matches. Gifts and effects each wait in two price-descending queues, one for
 * the local user's sends and one for everyone else's. The UI reports progress and completion
 * through the onGift callbacks, which free slots and pull the next entry. Work happens only
 * between active() and deactive(), while a one-second timer prunes finished gifts.
 */
package com.evdarex.sliao.ui.room.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.room.model.beans.RoomEffectBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftBean;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//显示礼物model
public class RoomGiftModel
{
    /**
     * Both caps count the self and others queues together. When a push goes past a cap, entries
     * are cut from the tail of the others queue first, then from the tail of the self queue.
     */
    private static final int MAX_GIFT_WAIT_COUNT = 200; //等待的礼物列表最大数量
    private static final int MAX_GIFT_EFFECT_WAIT_COUNT = 200; //等待的礼物特效列表最大数量

    /**
     * Sizes showingGifts. RoomGiftHelper's default constructor builds three views, so slot indexes
     * only line up while both stay at three.
     */
    private final int mGiftShowNum = 3;
    /**
     * A slot whose value is null is free. checkGiftItemShow fills only such slots, and
     * stopAndHideGiftAnimation frees one by posting null.
     */
    private final List<DiffMutableLiveData<RoomGiftBean>> showingGifts;//正在展示中的礼物

    /**
     * A single slot, so only one effect plays at a time. Null means free, which checkGiftEffect
     * tests before taking the next effect.
     */
    private final DiffMutableLiveData<RoomEffectBean> giftEffectShow = new DiffMutableLiveData<>();
    /**
     * Gates the UI callbacks and onReward, so reward events that arrive while inactive are dropped
     * rather than queued.
     */
    private boolean isActive;

    //动画播放完成后的礼物列表，用来判断连击的时候实时更新amount
    private Map<String, RoomGiftBean> mGiftShowed = new HashMap<>();
    //预备播放的队列  包含自己和别人
    private List<RoomGiftBean> mGiftWaitSelf = new ArrayList<>();  //自己送的礼物播放队列
    /**
     * Both wait queues are kept sorted by price, highest first. clearGift and the overflow trim
     * replace them with new lists rather than emptying them in place.
     */
    private List<RoomGiftBean> mGiftWaitOthers = new ArrayList<>();//别人送的礼物播放队列
    //自己礼物特效即将播放的列表
    private List<RoomEffectBean> mGiftEffectWaitSelf = new ArrayList<>();  //自己礼物特效的播放队列
    //别人礼物特效即将播放的列表
    private List<RoomEffectBean> mGiftEffectWaitOthers = new ArrayList<>();  //别人礼物特效的播放队列
    /**
     * Set by startTimerExpired and nulled by stopTimerExpired, so it is non-null only while the
     * expiry timer is scheduled.
     */
    private Timer mTimer;

    /**
     * All three slots get their LiveData here, so showingGifts.get(index) returns a holder for
     * every index from 0 to 2.
     */
    public RoomGiftModel()
    {
        showingGifts = new ArrayList<>(mGiftShowNum);
        for (int i = 0; i < mGiftShowNum; ++i)
        {
            showingGifts.add(new DiffMutableLiveData<>());
        }
    }

    /**
     * Stops only the expiry timer. Unlike deactive, it leaves queues, slots and the finished map
     * as they are.
     */
    public void clear()
    {
        stopTimerExpired();
    }

    public List<DiffMutableLiveData<RoomGiftBean>> getShowingGifts()
    {
        return showingGifts;
    }

    public DiffMutableLiveData<RoomEffectBean> getGiftEffectShow()
    {
        return giftEffectShow;
    }

    /**
     * Prunes finished gifts older than five seconds once, then lets the timer repeat that every
     * second.
     */
    public void active()
    {
        if (isActive)
        {
            return;
        }
        isActive = true;

        removeExpiredGift();
        startTimerExpired();
    }

    /**
     * Drops every queued gift and effect and empties all slots, so nothing queued before now plays
     * after a later active().
     */
    public void deactive()
    {
        if (!isActive)
        {
            return;
        }
        isActive = false;

        clearGift();
        stopTimerExpired();
    }

    //礼物播放中，实时回调已经播放的次数
    public void onGiftItemAmountShowed(int index, int amountShowed)
    {
        if (!isActive)
        {
            return;
        }

        // An index outside 0 to 2 throws from List.get. The null checks only cover a slot with no
        // gift.
        DiffMutableLiveData<RoomGiftBean> giftLiveData = showingGifts.get(index);
        if (giftLiveData == null)
        {
            return;
        }
        RoomGiftBean giftBean = giftLiveData.getDiffValue();
        if (giftBean == null)
        {
            return;
        }
        // This progress is what onGiftAnimationCompleted compares against the total amount.
        giftBean.setAmountShowed(amountShowed);
    }

    public void onGiftAnimationCompleted(int index)
    {
        if (!isActive)
        {
            return;
        }

        DiffMutableLiveData<RoomGiftBean> giftLiveData = showingGifts.get(index);
        if (giftLiveData == null)
        {
            return;
        }
        RoomGiftBean gift = giftLiveData.getDiffValue();
        if (gift == null)
        {
            return;
        }
        // The slot is emptied before either branch tries to refill it from the queues.
        stopAndHideGiftAnimation(index);
        // The timestamp starts the five-second combo window that removeExpiredGift checks. With
        // amount 8 and only 5 shown, the gift takes the else branch and waits again with its
        // progress kept on the bean.
        gift.setLastShowedTime(System.currentTimeMillis());

        //全部数量已播放完成
        if (gift.getAmountShowed() == gift.getAmount())
        {
            //加入已播放完成的列表，连击的时候更新数量
            pushGiftItemShowed(gift);
            //检查播放正在播放的列表是否为空，从等待列表取出
            checkGiftItemShow(index);
        } else
        {
            //数量还未播放完，重新加入等待队列
            pushGiftItemWait(gift);
        }
    }

    /**
     * Frees the effect slot, then starts the next waiting effect, self queue first.
     */
    public void onGiftEffectAnimationComplete()
    {
        if (!isActive)
        {
            return;
        }
        stopAndHideGiftEffectAnimation();
        checkGiftEffect();
    }

    /**
     * srcGift is optional. When present, its id must resolve in the local config, or onReward
     * drops the whole event.
     */
    public void onRewardGift(VoiceRoomGiftSentEvent event)
    {
        GiftBaseInfo srcGift = event.getData().getSrcGift();
        onReward(
                event.getTime(),
                event.getData().getSender(),
                event.getData().getReceiver(),
                event.getData().getGift().getId(),
                event.getData().getPrice(),
                event.getData().getAmount(),
                event.getData().getLottery(),
                event.getData().getForceBigLottery(),
                srcGift == null ? null : srcGift.getId()
        );
    }

    /**
     * All-mic sends carry no single receiver and no source gift, and forceBigLottery is always
     * false.
     */
    void onRewardGiftAllMic(VoiceRoomGiftSentAllMicEvent event)
    {
        onReward(
                event.getTime(),
                event.getData().getSender(),
                null,
                event.getData().getGift().getId(),
                event.getData().getPrice(),
                event.getData().getAmount(),
                event.getData().getLottery(),
                false,
                null
        );
    }

    /**
     * Swaps every queue and the finished map for new empty collections, then hides all three slots
     * and the effect slot.
     */
    void clearGift()
    {
        mGiftWaitSelf = new ArrayList<>();
        mGiftWaitOthers = new ArrayList<>();
        mGiftShowed = new HashMap<>();
        mGiftEffectWaitSelf = new ArrayList<>();
        mGiftEffectWaitOthers = new ArrayList<>();
        for (int i = 0; i < mGiftShowNum; ++i)
        {
            stopAndHideGiftAnimation(i);
        }
        stopAndHideGiftEffectAnimation();
    }

    /**
     * Returns with nothing queued if inactive, or if the gift, its source gift or its dress is
     * missing from the locally cached ConfigBean.
     */
    private void onReward(
            long time,
            TUser sender,
            TUser receiver,
            long giftId,
            double giftPrice,
            int amount,
            int lottery,
            boolean forceBigLottery,
            Long srcGiftId
    )
    {
        if (!isActive)
        {
            return;
        }
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        ConfigBean.GiftBean gift = config.getGiftById(giftId);
        if (gift == null)
        {
            return;
        }
        ConfigBean.GiftBean srcGift = null;
        if (srcGiftId != null)
        {
            srcGift = config.getGiftById(srcGiftId);
            if (srcGift == null)
            {
                return;
            }
        }
        ConfigBean.DressBean dress = null;
        //装扮类礼物
        if (gift.getType() == 3)
        {
            // Type 3 gifts need a dress entry under the same id. Its resource later becomes the
            // face-mask effect icon.
            dress = config.getDressById(giftId);
            if (dress == null)
            {
                return;
            }
        }
        RoomGiftBean roomGift = new RoomGiftBean(
                time,
                sender,
                receiver,
                gift,
                giftPrice,
                amount,
                0,
                0,
                lottery,
                forceBigLottery,
                srcGift,
                dress
        );
        // Effects get their own clone before any merging, so the amount changes below act on a
        // different bean object. A failed clone only skips the effect; the banner path still runs.
        try
        {
            checkPushGiftEffect(roomGift.clone());
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        //正在展示中的同一礼物，直接累加数量
        for (int i = 0; i < mGiftShowNum; ++i)
        {
            DiffMutableLiveData<RoomGiftBean> giftLiveData = showingGifts.get(i);
            RoomGiftBean showingGift = giftLiveData.getDiffValue();
            // A match adds the amount to the bean already on screen and returns, so no new banner
            // starts. The newest lottery values overwrite the old ones.
            if (showingGift != null && showingGift.getId().equals(roomGift.getId()))
            {
                showingGift.addAmount(roomGift.getAmount());
                showingGift.setLottery(lottery);
                showingGift.setForceBigLottery(forceBigLottery);
                return;
            }
        }
        //等待列表中已有同一礼物则累加数量，否则加入等待列表
        if (!checkGiftItemWait(roomGift.getId(), roomGift.getAmount()))
        {
            //最近展示过的同一礼物，累加数量后重新加入等待列表
            RoomGiftBean showedGift = mGiftShowed.get(roomGift.getId());
            // A gift that finished under five seconds ago is revived instead of the new bean. For
            // example, 10 finished plus 3 more gives the same bean an amount of 13.
            if (showedGift != null)
            {
                // Taken out of the finished map so the bean is never both finished and waiting.
                mGiftShowed.remove(roomGift.getId());
                showedGift.addAmount(roomGift.getAmount());
                showedGift.setLottery(lottery);
                showedGift.setForceBigLottery(forceBigLottery);
                roomGift = showedGift;
            }
            pushGiftItemWait(roomGift);
        }
    }

    /**
     * Cancels any earlier timer first, so only one runs. The first tick comes one second after
     * start, then one every second.
     */
    private void startTimerExpired()
    {
        stopTimerExpired();

        mTimer = new Timer();
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The Timer thread hands the pruning to the main thread through ThreadUtils, so
                // mGiftShowed is changed there rather than on the timer's own thread.
                ThreadUtils.runOnUiThread(() -> removeExpiredGift());
            }
        }, 1000, 1000);
    }

    private void stopTimerExpired()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Setting a slot's value is what starts a banner. Posting null in stopAndHideGiftAnimation
     * hides it.
     */
    private void playGiftAnimation(RoomGiftBean gift, int index)
    {
        showingGifts.get(index).postDiffValue(gift);
    }

    private void stopAndHideGiftAnimation(int index)
    {
        showingGifts.get(index).postDiffValue(null);
    }

    private void playGiftEffectAnimation(RoomEffectBean effect)
    {
        giftEffectShow.postDiffValue(effect);
    }

    private void stopAndHideGiftEffectAnimation()
    {
        giftEffectShow.postDiffValue(null);
    }

    //移除展示完成超过5秒的礼物，超时后不再连击
    private void removeExpiredGift()
    {
        // Keys are collected first and removed in a second loop. Removing from a HashMap during a
        // for-each over its entrySet would throw ConcurrentModificationException.
        long now = System.currentTimeMillis();
        List<String> removeList = new ArrayList<>();
        for (Map.Entry<String, RoomGiftBean> giftEntry : mGiftShowed.entrySet())
        {
            // Strictly more than 5000 ms: a gift finished at t=0 survives a check at exactly 5000
            // ms and is gone at the first tick after it.
            if (now - giftEntry.getValue().getLastShowedTime() > 5 * 1000L)
            {
                removeList.add(giftEntry.getKey());
            }
        }
        for (String i : removeList)
        {
            mGiftShowed.remove(i);
        }
    }

    /**
     * The queue depends on whether the sender is the local user. isSelf is false when self info is
     * missing, so such gifts join the others queue.
     */
    private void pushGiftItemWait(RoomGiftBean gift)
    {
        boolean isSelf = isSelf(gift.getSender().getUserId());
        if (isSelf)
        {
            int i = 0, count = mGiftWaitSelf.size();
            for (; i < count; ++i)
            {
                // Scanning stops at the first strictly cheaper entry, so a new gift lands after
                // every gift of equal price and ties play in arrival order.
                RoomGiftBean compareGift = mGiftWaitSelf.get(i);
                //礼物价格降序
                if (compareGift.getGiftPrice() < gift.getGiftPrice())
                {
                    break;
                }
            }
            // No cheaper entry was found, so the gift goes to the tail; the list stays ordered by
            // price, highest first.
            // Self gifts sit in their own queue, which checkGiftItemShow always drains before the
            // others queue.
            mGiftWaitSelf.add(i, gift);
        } else
        {
            int i = 0, count = mGiftWaitOthers.size();
            for (; i < count; ++i)
            {
                RoomGiftBean compareGift = mGiftWaitOthers.get(i);
                //礼物价格降序
                if (compareGift.getGiftPrice() < gift.getGiftPrice())
                {
                    break;
                }
            }
            mGiftWaitOthers.add(i, gift);
        }
        // Once inserted, every free slot takes the next head, so a new gift can start at once when
        // a slot is empty.
        for (int i = 0; i < mGiftShowNum; ++i)
        {
            checkGiftItemShow(i);
        }
        int waitOtherCount = mGiftWaitOthers.size();
        int waitSelfCount = mGiftWaitSelf.size();
        int waitCount = waitOtherCount + waitSelfCount;
        // Example: 151 others plus 50 self gives 201 waiting and overCount 1, so the cheapest
        // others gift is cut. With 1 others and 201 self, overCount is 2: the others gift goes,
        // then the cheapest self gift.
        int overCount = waitCount - MAX_GIFT_WAIT_COUNT;

        List<RoomGiftBean> exceedGifts = null; //超出上限的礼物
        if (overCount > 0)
        {
            if (waitOtherCount >= overCount)
            {
                // subList views are copied into new ArrayLists before the field is pointed at the
                // kept part.
                List<RoomGiftBean> overWaitOthers = mGiftWaitOthers.subList(0, waitOtherCount - overCount);
                List<RoomGiftBean> overExceedGifts = mGiftWaitOthers.subList(waitOtherCount - overCount, waitOtherCount);
                mGiftWaitOthers = new ArrayList<>(overWaitOthers);
                exceedGifts = new ArrayList<>(overExceedGifts);
            } else
            {
                // The whole others list becomes the overflow list, and the cut-off self tail is
                // appended to it.
                exceedGifts = mGiftWaitOthers;
                mGiftWaitOthers = new ArrayList<>();
                List<RoomGiftBean> overWaitSelf = mGiftWaitSelf.subList(0, waitSelfCount - (overCount - waitOtherCount));
                List<RoomGiftBean> overExceedGifts = mGiftWaitSelf.subList(waitSelfCount - (overCount - waitOtherCount), waitSelfCount);
                exceedGifts.addAll(overExceedGifts);
                mGiftWaitSelf = new ArrayList<>(overWaitSelf);
            }
        }
        if (exceedGifts != null)
        {
            for (RoomGiftBean _gift : exceedGifts)
            {
                // Cut gifts never play. They are marked fully shown and parked in the finished
                // map, so a matching reward within five seconds can still revive them.
                _gift.setAmountShowed(_gift.getAmount());
                _gift.setLastShowedTime(System.currentTimeMillis());
                pushGiftItemShowed(_gift);
            }
        }
    }

    private void pushGiftItemShowed(RoomGiftBean gift)
    {
        mGiftShowed.put(gift.getId(), gift);
    }

    /**
     * A source gift with an effect takes priority over the sent gift's own, so at most one effect
     * is queued per reward.
     */
    private void checkPushGiftEffect(RoomGiftBean gift)
    {
        //先看父礼物
        if (gift.getSrcGift() != null && isGiftContainEffect(gift.getSrcGift()))
        {
            switchPushGiftEffect(gift, gift.getSrcGift());
        } else if (isGiftContainEffect(gift.getGift()))
        {
            switchPushGiftEffect(gift, gift.getGift());
        }
    }

    private boolean isGiftContainEffect(ConfigBean.GiftBean gift)
    {
        // A gift counts as having an effect if its animation type is non-zero, or if it is type 0
        // with a non-empty effect string. Type 0 with an empty string queues nothing.
        return gift.getAnimationType() != 0
                || !TextUtils.isEmpty(gift.getEffect());
    }

    private void switchPushGiftEffect(RoomGiftBean gift, ConfigBean.GiftBean config)
    {
        switch (config.getAnimationType())
        {
            case 0: //普通特效
                pushGiftNormalEffect(gift, config.getEffect());
                break;
            case 1: //宝箱
                pushGiftBoxEffect(gift, config.getAnimation());
                break;
            case 2: //面具
                pushGiftFaceMaskEffect(gift, config.getAnimation());
                break;
            default:
                // Any other animation type queues no effect.
                CommonUtil.debugThrow("Wrong GiftAnimationType: " + config.getAnimationType());
                break;
        }
    }

    //如果有一个重复，则直接放弃
    private void pushGiftNormalEffect(RoomGiftBean gift, String effect)
    {
        // A match is any waiting type 0 entry with the same effect string, in either queue. isSelf
        // only skips the others scan once the self queue matched. The effect now in giftEffectShow
        // is not compared.
        boolean isExist = false, isSelf = false;
        for (RoomEffectBean e : mGiftEffectWaitSelf)
        {
            if (e.getAnimationType() == 0
                    && e.getAnimation().getEffect().equals(effect))
            {
                isSelf = true;
                isExist = true;
                break;
            }
        }
        if (!isSelf)
        {
            for (RoomEffectBean e : mGiftEffectWaitOthers)
            {
                if (e.getAnimationType() == 0
                        && e.getAnimation().getEffect().equals(effect))
                {
                    isExist = true;
                    break;
                }
            }
        }
        if (!isExist)
        {
            RoomEffectBean.AnimationBean anim = new RoomEffectBean.AnimationBean();
            anim.setEffect(effect);
            RoomEffectBean effectBean = new RoomEffectBean(
                    gift.getSender(),
                    gift.getReceiver(),
                    gift.getGiftPrice(),
                    0,
                    anim
            );
            pushGiftEffect(effectBean);
        }
    }

    /**
     * Box effects pair the config animation's effect with the sent gift's icon. There is no
     * duplicate check, so every box reward queues.
     */
    private void pushGiftBoxEffect(RoomGiftBean gift, ConfigBean.GiftBean.AnimationBean animation)
    {
        RoomEffectBean.AnimationBean anim = new RoomEffectBean.AnimationBean();
        anim.setEffect(animation.getEffect());
        anim.setIcon(gift.getGift().getIcon());
        RoomEffectBean effect = new RoomEffectBean(
                gift.getSender(),
                gift.getReceiver(),
                gift.getGiftPrice(),
                1,
                anim
        );
        pushGiftEffect(effect);
    }

    /**
     * The icon comes from the dress that onReward looked up for type 3 gifts.
     */
    private void pushGiftFaceMaskEffect(RoomGiftBean gift, ConfigBean.GiftBean.AnimationBean animation)
    {
        RoomEffectBean.AnimationBean anim = new RoomEffectBean.AnimationBean();
        anim.setEffect(animation.getEffect());
        anim.setIcon(gift.getDress().getResource());
        RoomEffectBean effect = new RoomEffectBean(
                gift.getSender(),
                gift.getReceiver(),
                gift.getGiftPrice(),
                2,
                anim
        );
        pushGiftEffect(effect);
    }

    /**
     * Uses the same price-descending, ties-last insertion as the gift queues, then tries to start
     * playback, then trims. Unlike gifts, trimmed effects are discarded outright.
     */
    private void pushGiftEffect(RoomEffectBean giftEffect)
    {
        boolean isSelf = isSelf(giftEffect.getSender().getUserId());
        if (isSelf)
        {
            int i = 0, count = mGiftEffectWaitSelf.size();
            for (; i < count; ++i)
            {
                RoomEffectBean effect = mGiftEffectWaitSelf.get(i);
                if (effect.getPrice() < giftEffect.getPrice())
                {
                    break;
                }
            }
            mGiftEffectWaitSelf.add(i, giftEffect);
        } else
        {
            int i = 0, count = mGiftEffectWaitOthers.size();
            for (; i < count; ++i)
            {
                RoomEffectBean effect = mGiftEffectWaitOthers.get(i);
                if (effect.getPrice() < giftEffect.getPrice())
                {
                    break;
                }
            }
            mGiftEffectWaitOthers.add(i, giftEffect);
        }

        // Playback is tried before trimming, so a new effect can start even when the queues are
        // over the cap.
        checkGiftEffect();

        int waitOtherCount = mGiftEffectWaitOthers.size();
        int waitSelfCount = mGiftEffectWaitSelf.size();
        int waitCount = waitOtherCount + waitSelfCount;
        int overCount = waitCount - MAX_GIFT_EFFECT_WAIT_COUNT;
        if (overCount > 0)
        {
            if (waitOtherCount >= overCount)
            {
                List<RoomEffectBean> effects = mGiftEffectWaitOthers.subList(0, waitOtherCount - overCount);
                mGiftEffectWaitOthers = new ArrayList<>(effects);
            } else
            {
                mGiftEffectWaitOthers = new ArrayList<>();
                List<RoomEffectBean> effects = mGiftEffectWaitSelf.subList(0, waitSelfCount - (overCount - waitOtherCount));
                mGiftEffectWaitSelf = new ArrayList<>(effects);
            }
        }
    }

    /**
     * Bumps the first entry whose id matches, searching the others queue before the self queue,
     * and leaves it where it sits without re-sorting. True means the reward was merged, so the
     * caller queues nothing new.
     */
    private boolean checkGiftItemWait(String id, int increment)
    {
        int index = findGiftItemIndexById(mGiftWaitOthers, id);
        if (index != -1)
        {  //如果有一样的礼物，就让他递增
            RoomGiftBean _gift = mGiftWaitOthers.get(index);
            _gift.addAmount(increment);
            return true;
        }
        index = findGiftItemIndexById(mGiftWaitSelf, id);
        if (index != -1)
        {
            RoomGiftBean _gift = mGiftWaitSelf.get(index);
            _gift.addAmount(increment);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the slot already holds a gift or both queues are empty.
     */
    private void checkGiftItemShow(int index)
    {
        DiffMutableLiveData<RoomGiftBean> showGiftLiveData = showingGifts.get(index);
        RoomGiftBean showGift = showGiftLiveData.getDiffValue();
        if (showGift == null)
        {
            if (mGiftWaitSelf.size() > 0)
            {
                playGiftAnimation(mGiftWaitSelf.remove(0), index);
            } else if (mGiftWaitOthers.size() > 0)
            {
                playGiftAnimation(mGiftWaitOthers.remove(0), index);
            }
        }
    }

    /**
     * Applies the same self-first refill to the single effect slot.
     */
    private void checkGiftEffect()
    {
        RoomEffectBean effectShow = giftEffectShow.getDiffValue();
        if (effectShow == null)
        {
            if (mGiftEffectWaitSelf.size() > 0)
            {
                playGiftEffectAnimation(mGiftEffectWaitSelf.remove(0));
            } else if (mGiftEffectWaitOthers.size() > 0)
            {
                playGiftEffectAnimation(mGiftEffectWaitOthers.remove(0));
            }
        }
    }

    /**
     * A linear search by id that returns -1 when no entry matches, including for an empty list.
     */
    private int findGiftItemIndexById(List<RoomGiftBean> gifts, String id)
    {
        for (int i = 0, count = gifts.size(); i < count; ++i)
        {
            RoomGiftBean gift = gifts.get(i);
            if (gift.getId().equals(id))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads self info on every call. A missing record makes every sender count as someone else.
     */
    private boolean isSelf(long uid)
    {
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        return selfInfo != null && selfInfo.getUserId() == uid;
    }
}
