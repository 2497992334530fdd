/*
 * Turns server notifications about egg rewards, club creation, lucky gifts, game boxes and room
 * gifts into announcement objects. They are kept in one queue ordered by priority and capped in
 * size. Each handler resolves gift ids against the locally cached config; an unresolved gift
 * produces no announcement. addAnnouncement inserts, sorts, trims and then tells listeners, and
 * consumers pull entries with shiftAnnouncement. The class also tracks a set of operator ids from
 * block events, and logout clears the queue.
 */
package com.evdarex.sliao.manager.announce;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.event.BlackOPTEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 公告管理者
 */
public class AnnouncementManager {
    private static AnnouncementManager sInstance;

    private final List<AnnouncementManagerListener> mListeners = new LinkedList<>();
    private final List<BaseAnnouncement> mAnnouncements = new LinkedList<>();

    /**
     * Returned live by getBlackUserSet and changed only by onInBlack. Logout does not clear it.
     */
    private Set<Long> blackUserSet = new HashSet<>();

    /**
     * Read once when the singleton is created, so a later change to the cached config does not
     * change the cap. assertNotNull is applied to the local config before the size is read.
     */
    private final int mQueueMaxSize = CommonUtil.assertNotNull(VoiceRepository.getInstance()
            .getConfigFromLocal())
            .getNoticeQueueSize();


    private AnnouncementManager() {
        VerifyRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    public Set<Long> getBlackUserSet() {
        return blackUserSet;
    }

    public static AnnouncementManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnnouncementManager();
        }
        return sInstance;
    }

    public void addListener(AnnouncementManagerListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(AnnouncementManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns the highest-priority entry, or null when the queue is empty.
     */
    public BaseAnnouncement shiftAnnouncement() {
        if (mAnnouncements.size() > 0) {
            return mAnnouncements.remove(0);
        } else {
            return null;
        }
    }

    private void addAnnouncement(BaseAnnouncement announcement) {
        mAnnouncements.add(announcement);
        // Collections.sort is stable, so entries with equal priority keep their arrival order.
        // With priorities [5,3] and a new 5, the result is [5(old),5(new),3].
        Collections.sort(
                mAnnouncements,
                (o1, o2) -> Long.compare(o2.getPriority(), o1.getPriority())
        );
        // Drops from the low-priority tail. With a cap of 3, [5,4,3] plus a 1 sorts to [5,4,3,1],
        // and the new 1 is the entry removed.
        while (mAnnouncements.size() > mQueueMaxSize) {
            mAnnouncements.remove(mAnnouncements.size() - 1);
        }
        // Iterates a copy, so a listener may add or remove listeners inside onAnnouncementAdded
        // without disturbing the loop.
        for (AnnouncementManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onAnnouncementAdded();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mAnnouncements.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameReward(EggRewardNotify notify) {
        List<EggRewardAnnouncement.Reward> rewardList = new LinkedList<>();

        ConfigBean configFromLocal = VoiceRepository.getInstance().getConfigFromLocal();
        // Every reward must map to a config gift. One missing id makes the handler return before
        // adding, so the whole announcement is dropped even if other gifts resolved.
        for (EggRewardNotify.EggRewardData.Reward reward : notify.getData().getRewards()) {
            ConfigBean.GiftBean gift = configFromLocal.getGiftById(reward.getId());
            if (gift != null) {
                EggRewardAnnouncement.Reward reward1 = new EggRewardAnnouncement.Reward();
                reward1.setGift(gift);
                reward1.setAmount(reward.getAmount());
                rewardList.add(reward1);
            } else {
                CommonUtil.debugThrow(Utils.getApp()
                        .getString(R.string.app_common_gift_analysis_error));
                return;
            }
        }

        addAnnouncement(
                new EggRewardAnnouncement(
                        notify.getData().getUser(),
                        notify.getData().getRoom(),
                        rewardList,
                        notify.getData().getPriority()
                )
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubCreated(ClubCreatedNotify notify) {
        addAnnouncement(
                new CreateClubAnnouncement(
                        notify.getData().getUser(),
                        notify.getData().getClub(),
                        Long.MAX_VALUE
                )
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftReward(LuckyGiftRewardNotify notify) {
        ConfigBean config = VoiceRepository.getInstance()
                .getConfigFromLocal();
        // This handler and the next three share one pattern: look up the notified gift in the
        // local config, then either queue the announcement with the notification's priority or
        // report the missing gift and add nothing.
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift != null) {
            addAnnouncement(
                    new LuckyGiftRewardAnnouncement(
                            notify.getData().getUser(),
                            notify.getData().getRoom(),
                            gift,
                            notify.getData().getLottery(),
                            notify.getData().getPriority()
                    )
            );
        } else {
            CommonUtil.debugThrow(Utils.getApp()
                    .getString(R.string.app_common_gift_analysis_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftPondReward(LuckyGiftPondRewardNotify notify) {
        ConfigBean config = VoiceRepository.getInstance()
                .getConfigFromLocal();
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift != null) {
            addAnnouncement(
                    new LuckyGiftPondRewardAnnouncement(
                            notify.getData().getUser(),
                            notify.getData().getRoom(),
                            gift,
                            notify.getData().getDiamond(),
                            notify.getData().getPriority()
                    )
            );
        } else {
            CommonUtil.debugThrow(Utils.getApp()
                    .getString(R.string.app_common_gift_analysis_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameBoxCreated(GameBoxCreatedNotify notify) {
        ConfigBean config = VoiceRepository.getInstance()
                .getConfigFromLocal();
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift != null) {
            addAnnouncement(
                    new GameBoxCreatedAnnouncement(
                            notify.getData().getUser(),
                            notify.getData().getRoom(),
                            gift,
                            notify.getData().getNum(),
                            notify.getData().getPriority()
                    )
            );
        } else {
            CommonUtil.debugThrow(Utils.getApp()
                    .getString(R.string.app_common_gift_analysis_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomGiftSent(RoomGiftSentNotify notify) {
        ConfigBean config = VoiceRepository.getInstance()
                .getConfigFromLocal();
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift != null) {
            addAnnouncement(
                    new RoomGiftSentAnnouncement(
                            notify.getData().getUser(),
                            notify.getData().getRoom(),
                            gift,
                            notify.getData().getNum(),
                            notify.getData().getPriority()
                    )
            );
        } else {
            CommonUtil.debugThrow(Utils.getApp()
                    .getString(R.string.app_common_gift_analysis_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInBlack(BlackOPTEvent event) {
        if (event != null) {
            if (event.getData() != null) {
                // Any type other than 1 adds the operator, including unknown types.
                if (event.getData().getType() == 1) {//1移出
                    blackUserSet.remove(event.getData().getOperator());
                } else {
                    blackUserSet.add(event.getData().getOperator());
                }
            }
        }
    }

    public interface AnnouncementManagerListener {
        void onAnnouncementAdded();
    }
}
