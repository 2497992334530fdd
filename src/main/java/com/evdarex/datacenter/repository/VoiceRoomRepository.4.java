package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChangeModeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerAddBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerRemoveBean;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserRecvMaxValueGiftBean;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class VoiceRoomRepository extends BaseRepository {
    /**
     * A single-thread scheduler serialises every read of mCurrentRoom and the post-request
     * processing, so steps in these chains do not race each other.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private VoiceRoomDetailBean mCurrentRoom;

    public Single<Optional<ManagerAddBean>> roomAddManager(long userId) {
        return Single.<Long>create(emitter -> {
                    // Copied to a local so the null check and the id read see the same room even
                    // if the field changes meanwhile.
                    final VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerAdd(roomId, userId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional<ManagerRemoveBean>> roomRemoveManager(long userId) {
        return Single.<Long>create(emitter -> {
                    final VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerRemove(roomId, userId))
                .subscribeOn(mScheduler);
    }

    /**
     * Online users of the current room that are neither the owner, a manager, blacklisted nor seated.
     */
    public Single<List<TUser>> getMemberAudience() {
        return Single.<Long>create(emitter -> {
                    final VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> Single
                        .zip(
                                Api.userOnlineList(roomId, 1, Integer.MAX_VALUE),
                                com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerList(roomId, null, Integer.MAX_VALUE),
                                Api.blackList(roomId, null, Integer.MAX_VALUE),
                                (onlineBean, managerBean, blackBean) -> {
                                    return new Object[]{onlineBean, managerBean, blackBean};
                                }
                        )
                        .observeOn(mScheduler)
                        .map(beans -> {
                            // Re-checked after the network calls because the room may have been
                            // left while they ran on another thread.
                            if (mCurrentRoom == null) {
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                            }
                            final UserOnlineListBean onlineBean = (UserOnlineListBean) beans[0];
                            final ManagerListBean managerBean = (ManagerListBean) beans[1];
                            final BlackListBean blackBean = (BlackListBean) beans[2];
                            final List<TUser> memberAudienceList = new ArrayList<>();
                            final List<Long> userIdList = new ArrayList<>();
                            // Everyone in userIdList is excluded from the audience: owner,
                            // managers, blacklisted users and seated users. Duplicates are
                            // harmless since only membership is tested.
                            userIdList.add(mCurrentRoom.getOwner().getUserId());
                            for (ManagerListBean.ManagerBean bean : managerBean.getManagers()) {
                                userIdList.add(bean.getUser().getUserId());
                            }
                            for (BlackListBean.BlackBean bean : blackBean.getBlacks()) {
                                userIdList.add(bean.getUser().getUserId());
                            }
                            for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                                // Empty seats hold no user and are skipped.
                                if (seat.getUser() != null) {
                                    userIdList.add(seat.getUser().getUserId());
                                }
                            }
                            // contains on a list is linear, so this is quadratic in room size; the
                            // online order is kept in the result.
                            for (TUser u : onlineBean.getUsers()) {
                                if (!userIdList.contains(u.getUserId())) {
                                    memberAudienceList.add(u);
                                }
                            }
                            return memberAudienceList;
                        })
                )
                .subscribeOn(mScheduler);
    }

    /**
     * gameId may be null for modes that need no game.
     */
    public Single<Optional<ChangeModeBean>> changeMode(int mode, Integer gameId) {
        return Single.<Long>create(emitter -> {
                    final VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> Api.changeMode(roomId, mode, gameId))
                .subscribeOn(mScheduler);
    }

    public Single<GiftShopBean> roomGiftShop(long giftId, int num, List<Long> userIds, boolean allMic) {
        return Single.<Long>create(emitter -> {
                    final VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .subscribeOn(mScheduler)
                .flatMap(roomId -> {
                    ConfigBean.GiftBean giftBean = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
                    if (giftBean == null) {
                        // Thrown as Error rather than Exception; the send is refused when the gift
                        // is missing from the local config.
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    // gifts of type 2 can only be sent one at a time
                    if (giftBean.getType() == 2 && num != 1) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
                    }
                    // The batched all-mic request is used only for more than one target and never
                    // for type 2 gifts; a single receiver or a type 2 gift takes the per-receiver
                    // path.
                    boolean isAllMicGift = allMic && userIds.size() > 1 && giftBean.getType() != 2;
                    if (isAllMicGift) {
                        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, num, userIds, true)
                                .observeOn(mScheduler)
                                .map(it -> {
                                    final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                    // Skips the local notification when the user info is not
                                    // cached or the room was left while the request was in flight;
                                    // the response is returned either way.
                                    if (selfInfo != null && mCurrentRoom != null) {
                                        final RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
                                        notify.setType(4033);
                                        // The local notification is stamped with server time so it
                                        // orders correctly with notifications pushed by the
                                        // server.
                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                        final RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
                                        data.setSender(selfInfo);
                                        final GiftBaseInfo notifyGift = new GiftBaseInfo();
                                        // The batched notification carries one gift id taken from
                                        // the first receiver, so the response must list at least
                                        // one receiver.
                                        notifyGift.setId(it.getReceivers()[0].getGiftId());
                                        data.setGift(notifyGift);
                                        data.setAmount(num);
                                        data.setPrice(it.getPrice());
                                        data.setLottery(it.getLottery());
                                        notify.setData(data);
                                        // Raises the same handling a pushed all-mic notification
                                        // would get, so the sender sees the effect without waiting
                                        // for the server.
                                        handleSendGiftAllMicNotify(notify);
                                    }
                                    return it;
                                });
                    } else {
                        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, num, userIds, false)
                                .flatMap(giftShopBean -> {
                                    final List<Long> userIdList = new ArrayList<>(giftShopBean.getReceivers().length);
                                    for (GiftShopBean.ReceiverBean receiver : giftShopBean.getReceivers()) {
                                        userIdList.add(receiver.getUserId());
                                    }
                                    return UserRepository.getInstance().getUserInfosPreferLocal(userIdList)
                                            .observeOn(mScheduler)
                                            .map(userInfos -> {
                                                final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                                // No notifications are raised once the room has been
                                                // left during the request, but the result still
                                                // passes through.
                                                if (selfInfo != null && mCurrentRoom != null) {
                                                    for (int index = 0, size = giftShopBean.getReceivers().length; index < size; index++) {
                                                        final GiftShopBean.ReceiverBean receiver = giftShopBean.getReceivers()[index];
                                                        // Receivers and fetched user infos are paired by
                                                        // index, so this relies on getUserInfosPreferLocal
                                                        // returning users in the same order and count as
                                                        // userIdList.
                                                        final TUser receiverInfo = userInfos.get(index);
                                                        final RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                                        notify.setType(4000);
                                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                                        final RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                                        data.setSender(selfInfo);
                                                        final GiftBaseInfo notifyGift = new GiftBaseInfo();
                                                        notifyGift.setId(receiver.getGiftId());
                                                        data.setGift(notifyGift);
                                                        data.setAmount(num);
                                                        data.setReceiver(receiverInfo);
                                                        data.setPrice(receiver.getPrice());
                                                        data.setLottery(giftShopBean.getLottery());
                                                        // For type 2 gifts the receiver's gift id can differ
                                                        // from the one sent, so the requested gift id is
                                                        // kept as the source gift.
                                                        if (giftBean.getType() == 2) {
                                                            GiftBaseInfo srcGift = new GiftBaseInfo();
                                                            srcGift.setId(giftId);
                                                            data.setSrcGift(srcGift);
                                                        }
                                                        notify.setData(data);
                                                        // One notification per receiver, handled as if it
                                                        // came from the server.
                                                        handleSendGiftNotify(notify, false);
                                                    }
                                                }
                                                return giftShopBean;
                                            })
                                            .onErrorReturn(throwable -> giftShopBean);
                                });
                    }
                });
    }

    public Single<GiftBagBean> roomGiftBag(long giftId, int num, List<Long> userIds, boolean allMic) {
        return Single.<Long>create(emitter -> {
                    final VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .subscribeOn(mScheduler)
                .flatMap(roomId -> {
                    ConfigBean.GiftBean giftBean = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
                    if (giftBean == null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    // gifts of type 2 can only be sent one at a time
                    if (giftBean.getType() == 2 && num != 1) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
                    }
                    // Same rule as the shop variant: batch only for two or more targets and never
                    // for type 2 gifts.
                    boolean isAllMicGift = allMic && userIds.size() > 1 && giftBean.getType() != 2;
                    if (isAllMicGift) {
                        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftBag(mCurrentRoom.getRoom().getId(), giftId, num, userIds, true)
                                .observeOn(mScheduler)
                                .map(it -> {
                                    final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                    if (selfInfo != null && mCurrentRoom != null) {
                                        final RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
                                        notify.setType(4033);
                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                        final RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
                                        data.setSender(selfInfo);
                                        final GiftBaseInfo notifyGift = new GiftBaseInfo();
                                        // Takes the gift id from the first receiver; an empty
                                        // receivers array would throw here.
                                        notifyGift.setId(it.getReceivers()[0].getGiftId());
                                        data.setGift(notifyGift);
                                        data.setAmount(num);
                                        data.setPrice(it.getPrice());
                                        data.setLottery(it.getLottery());
                                        notify.setData(data);
                                        handleSendGiftAllMicNotify(notify);
                                    }
                                    return it;
                                });
                    } else {
                        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftBag(mCurrentRoom.getRoom().getId(), giftId, num, userIds, false)
                                .flatMap(giftBagBean -> {
                                    final List<Long> userIdList = new ArrayList<>(giftBagBean.getReceivers().length);
                                    for (GiftBagBean.ReceiverBean receiver : giftBagBean.getReceivers()) {
                                        userIdList.add(receiver.getUserId());
                                    }
                                    return UserRepository.getInstance().getUserInfosPreferLocal(userIdList)
                                            .observeOn(mScheduler)
                                            .map(userInfos -> {
                                                final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                                if (selfInfo != null && mCurrentRoom != null) {
                                                    for (int index = 0, size = giftBagBean.getReceivers().length; index < size; index++) {
                                                        final GiftBagBean.ReceiverBean receiver = giftBagBean.getReceivers()[index];
                                                        // Paired by index with the receivers array, so the
                                                        // lookup must return infos in the order of
                                                        // userIdList.
                                                        final TUser receiverInfo = userInfos.get(index);
                                                        final RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                                        notify.setType(4000);
                                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                                        final RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                                        data.setSender(selfInfo);
                                                        final GiftBaseInfo notifyGift = new GiftBaseInfo();
                                                        notifyGift.setId(receiver.getGiftId());
                                                        data.setGift(notifyGift);
                                                        data.setAmount(num);
                                                        data.setReceiver(receiverInfo);
                                                        data.setPrice(receiver.getPrice());
                                                        data.setLottery(giftBagBean.getLottery());
                                                        // Keeps the requested gift as the source gift for
                                                        // type 2, since each receiver's gift id comes from
                                                        // the response.
                                                        if (giftBean.getType() == 2) {
                                                            GiftBaseInfo srcGift = new GiftBaseInfo();
                                                            srcGift.setId(giftId);
                                                            data.setSrcGift(srcGift);
                                                        }
                                                        notify.setData(data);
                                                        handleSendGiftNotify(notify, false);
                                                    }
                                                }
                                                return giftBagBean;
                                            })
                                            .onErrorReturn(throwable -> giftBagBean);
                                });
                    }
                });
    }

    /**
     * lastId is the paging cursor; null asks for the first page.
     */
    public Single<VoiceRoomGiftLogsBean> giftLogs(Long lastId, int pageSize) {
        return Single.<Long>create(emitter -> {
                    final VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftLogs(roomId, lastId, pageSize)
                        .map(giftLogsBean -> {
                            final VoiceRoomGiftLogsBean bean = new VoiceRoomGiftLogsBean();
                            final List<VoiceRoomGiftLogsBean.LogBean> logs = new ArrayList<>();
                            // The config is read once per page and shared by every log entry.
                            final ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
                            for (GiftLogsBean.LogBean log : giftLogsBean.logs) {
                                final VoiceRoomGiftLogsBean.LogBean newLog = new VoiceRoomGiftLogsBean.LogBean();
                                newLog.setId(log.getId());
                                newLog.setSenderInfo(log.getSenderInfo());
                                newLog.setReceiverInfo(log.getReceiverInfo());
                                final ConfigBean.GiftBean giftBean = configBean.getGiftById(log.getGiftId());
                                // One log whose gift is missing from the local config fails the
                                // whole page.
                                if (giftBean == null) {
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                }
                                newLog.setGift(giftBean);
                                newLog.setNum(log.getNum());
                                newLog.setReward(log.getReward());
                                newLog.setIncome(log.getIncome());
                                newLog.setTime(log.getTime());
                                logs.add(newLog);
                            }
                            bean.setLogs(logs);
                            return bean;
                        })
                )
                .subscribeOn(mScheduler);
    }

    public Single<GiftStatBean> giftStat() {
        return Single.<Long>create(emitter -> {
                    final VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.gift.Api::giftStat)
                .subscribeOn(mScheduler);
    }

    public Single<VoiceRoomUserRecvMaxValueGiftBean> getUserRecvMaxValueGift(final long userId) {
        return Single.<Long>create(emitter -> {
                    final VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftRecvMaxValue(roomId, userId))
                .map(it -> {
                    final ConfigBean.GiftBean giftBean = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(it.getGiftId());
                    // Fails when the gift is not in the local config, rather than returning a bean
                    // without a gift.
                    if (giftBean == null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    VoiceRoomUserRecvMaxValueGiftBean bean = new VoiceRoomUserRecvMaxValueGiftBean();
                    bean.setSender(it.getSender());
                    bean.setGift(giftBean);
                    bean.setNum(it.getNum());
                    bean.setTime(it.getTime());
                    return bean;
                })
                .subscribeOn(mScheduler);
    }

    /**
     * Not tied to the current room, so it needs no room check and runs on the caller's scheduler.
     */
    public Single<GiftSaleInfoBean> giftSaleInfo() {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSaleInfo();
    }

    public Single<Optional<GiftSaleBean>> giftSale(List<GiftSaleParamBean> gifts) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSale(gifts);
    }
}
