package com.evdarex.datacenter.repository;
import android.util.Log;
import com.blankj.utilcode.util.Utils;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNoviceGuideGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.BoxInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyCreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyOpenedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenableBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLotteryLogsBean;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class VoiceRoomRepository extends BaseRepository
{
    private static final String TAG;

    /**
     * All work that reads mCurrentRoom is moved onto this one thread, so those reads and changes
     * run one at a time and in order.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private VoiceRoomDetailBean mCurrentRoom;

    /**
     * 全部盲盒
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxAll(Long lastId, int limit)
    {
        // The box page and the gift config are fetched together. If either fails, the result
        // fails; the merged list is built only when both have arrived.
        return Single.zip(
                com.evdarex.datacenter.http.modules.business.voice.room.box.Api.all(lastId, limit),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (r, configRet) -> new Object[]{r, configRet})
                .flatMap(objects -> {
                    AllBean result = (AllBean) objects[0];
                    ConfigBean config = (ConfigBean) objects[1];
                    List<Long> giftIds = new ArrayList<>();
                    for (BoxInfoBean b : result.getBoxes())
                    {
                        giftIds.add(b.getGiftId());
                    }
                    // With no boxes, the goods call is skipped and an empty page comes back. The
                    // goods API is never asked for an empty id list.
                    if (giftIds.size() == 0)
                    {
                        return Single.just(new ArrayList<>());
                    }//if
                    return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw
                            .virtualmall
                            .Api
                            .giftGoods(giftIds)
                            .map(x -> {
                                List<VoiceRoomBoxPageInfoBean> pageRet = new ArrayList<>();
                                // The loop runs over the boxes in server order, so the returned
                                // page keeps that order.
                                for (BoxInfoBean b : result.getBoxes())
                                {
                                    VoiceRoomBoxInfoBean box = new VoiceRoomBoxInfoBean();
                                    box.setId(b.getId());
                                    box.setUser(b.getUser());
                                    // The gift has to be in the config, local copy first. An
                                    // unknown gift id fails the whole page rather than skipping
                                    // that box.
                                    ConfigBean.GiftBean gift = config.getGiftById(b.getGiftId());
                                    if (gift == null)
                                    {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }//if
                                    box.setGift(gift);
                                    // -1 means no price was found. A gift that is listed but has
                                    // null goods also stays at -1 and fails below.
                                    double price = -1;
                                    for (GiftGoodsBean.GiftBean g : x.getGifts())
                                    {
                                        // The goods list is searched by gift id for each box.
                                        // Duplicate gift ids in the page are all priced from the
                                        // first match.
                                        if (g.getId() == b.getGiftId())
                                        {
                                            if (g.getGoods() != null)
                                            {
                                                price = g.getGoods().getPrice();
                                            }//if
                                            break;
                                        }//if
                                    }//for
                                    // One box with no priced goods fails the whole page. No
                                    // partial list is returned.
                                    if (price == -1)
                                    {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }//if
                                    box.setPrice(price);
                                    box.setGiftNum(b.getGiftNum());
                                    box.setState(b.getState());
                                    box.setOpenUsers(b.getOpenUsers());
                                    box.setWinner(b.getWinner());
                                    VoiceRoomBoxPageInfoBean p = new VoiceRoomBoxPageInfoBean();
                                    p.setId(box.getId());
                                    p.setBox(box);
                                    pageRet.add(p);
                                }//for
                                return pageRet;
                            });
                });
    }

    /**
     * 可开启盲盒
     *
     * @param lastId 最后一个box id
     * @param limit  大小
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxOpenable(Long lastId,
                                                              int limit)
    {
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.openable(lastId, limit),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (b, c) -> new Object[]{b, c})
                .flatMap(objects -> {
                    OpenableBean result = (OpenableBean) objects[0];
                    ConfigBean config = (ConfigBean) objects[1];
                    List<Long> giftIds = new ArrayList<>();
                    for (BoxInfoBean b : result.getBoxes())
                    {
                        giftIds.add(b.getGiftId());
                    }
                    if (giftIds.size() == 0)
                    {
                        return Single.just(new ArrayList<>());
                    }//if
                    return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw
                            .virtualmall
                            .Api
                            .giftGoods(giftIds)
                            .map(x -> {
                                List<VoiceRoomBoxPageInfoBean> pageRet = new ArrayList<>();
                                for (BoxInfoBean b : result.getBoxes())
                                {
                                    VoiceRoomBoxInfoBean box = new VoiceRoomBoxInfoBean();
                                    box.setId(b.getId());
                                    box.setUser(b.getUser());
                                    ConfigBean.GiftBean gift = config.getGiftById(b.getGiftId());
                                    if (gift == null)
                                    {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }//if
                                    box.setGift(gift);
                                    double price = -1;
                                    for (GiftGoodsBean.GiftBean g : x.getGifts())
                                    {
                                        if (g.getId() == b.getGiftId())
                                        {
                                            if (g.getGoods() != null)
                                            {
                                                price = g.getGoods().getPrice();
                                            }//if
                                            break;
                                        }//if
                                    }//for
                                    if (price == -1)
                                    {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }//if
                                    box.setPrice(price);
                                    box.setGiftNum(b.getGiftNum());
                                    box.setState(b.getState());
                                    box.setOpenUsers(b.getOpenUsers());
                                    box.setWinner(b.getWinner());
                                    VoiceRoomBoxPageInfoBean p = new VoiceRoomBoxPageInfoBean();
                                    p.setId(box.getId());
                                    p.setBox(box);
                                    pageRet.add(p);
                                }//for
                                return pageRet;
                            });
                });
    }

    /**
     * 我创建的
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxMyCreated(Long lastId, int limit)
    {
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.myCreated(lastId, limit),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (r, c) -> new Object[]{r, c})
                .flatMap(objects -> {
                    MyCreatedBean result = (MyCreatedBean) objects[0];
                    ConfigBean config = (ConfigBean) objects[1];
                    List<Long> giftIds = new ArrayList<>();
                    for (BoxInfoBean b : result.getBoxes())
                    {
                        giftIds.add(b.getGiftId());
                    }
                    if (giftIds.size() == 0)
                    {
                        return Single.just(new ArrayList<>());
                    }//if
                    return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw
                            .virtualmall
                            .Api
                            .giftGoods(giftIds)
                            .map(x -> {
                                List<VoiceRoomBoxPageInfoBean> pageRet = new ArrayList<>();
                                for (BoxInfoBean b : result.getBoxes())
                                {
                                    VoiceRoomBoxInfoBean box = new VoiceRoomBoxInfoBean();
                                    box.setId(b.getId());
                                    box.setUser(b.getUser());
                                    ConfigBean.GiftBean gift = config.getGiftById(b.getGiftId());
                                    if (gift == null)
                                    {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }//if
                                    box.setGift(gift);
                                    double price = -1;
                                    for (GiftGoodsBean.GiftBean g : x.getGifts())
                                    {
                                        if (g.getId() == b.getGiftId())
                                        {
                                            if (g.getGoods() != null)
                                            {
                                                price = g.getGoods().getPrice();
                                            }//if
                                            break;
                                        }//if
                                    }//for
                                    if (price == -1)
                                    {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }//if
                                    box.setPrice(price);
                                    box.setGiftNum(b.getGiftNum());
                                    box.setState(b.getState());
                                    box.setOpenUsers(b.getOpenUsers());
                                    box.setWinner(b.getWinner());
                                    VoiceRoomBoxPageInfoBean p = new VoiceRoomBoxPageInfoBean();
                                    p.setId(box.getId());
                                    p.setBox(box);
                                    pageRet.add(p);
                                }//for
                                return pageRet;
                            });
                });
    }

    /**
     * 我开启过的
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxMyOpened(Long lastId, int limit)
    {
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.myOpened(lastId, limit),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (r, c) -> new Object[]{r, c})
                .flatMap(objects -> {
                    MyOpenedBean result = (MyOpenedBean) objects[0];
                    ConfigBean config = (ConfigBean) objects[1];
                    List<Long> giftIds = new ArrayList<>();
                    // Opened entries wrap the box, so gift, user and state are read from the inner
                    // box.
                    for (MyOpenedBean.BoxBean b : result.getBoxes())
                    {
                        giftIds.add(b.getBox().getGiftId());
                    }
                    if (giftIds.size() == 0)
                    {
                        return Single.just(new ArrayList<>());
                    }//if
                    return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw
                            .virtualmall
                            .Api
                            .giftGoods(giftIds)
                            .map(x -> {
                                List<VoiceRoomBoxPageInfoBean> pageRet = new ArrayList<>();
                                for (MyOpenedBean.BoxBean b : result.getBoxes())
                                {
                                    VoiceRoomBoxInfoBean box = new VoiceRoomBoxInfoBean();
                                    box.setId(b.getBox().getId());
                                    box.setUser(b.getBox().getUser());
                                    ConfigBean.GiftBean gift = config.getGiftById(b.getBox().getGiftId());
                                    if (gift == null)
                                    {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }//if
                                    box.setGift(gift);
                                    double price = -1;
                                    for (GiftGoodsBean.GiftBean g : x.getGifts())
                                    {
                                        if (g.getId() == b.getBox().getGiftId())
                                        {
                                            if (g.getGoods() != null)
                                            {
                                                price = g.getGoods().getPrice();
                                            }//if
                                            break;
                                        }//if
                                    }//for
                                    if (price == -1)
                                    {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }//if
                                    box.setPrice(price);
                                    box.setGiftNum(b.getBox().getGiftNum());
                                    box.setState(b.getBox().getState());
                                    box.setOpenUsers(b.getBox().getOpenUsers());
                                    box.setWinner(b.getBox().getWinner());
                                    VoiceRoomBoxPageInfoBean p = new VoiceRoomBoxPageInfoBean();
                                    // Unlike the other box lists, the page id here comes from the
                                    // opened record, not from the box. A caller paging with lastId
                                    // must pass back this record id.
                                    p.setId(b.getId());
                                    p.setBox(box);
                                    pageRet.add(p);
                                }//for
                                return pageRet;
                            });
                });
    }

    //region 主播任务

    /**
     * 主播任务
     */
    public Single<TaskListBean> getBroadcasterTaskList()
    {
        return Single
                .<Long>create(emitter -> {
                    // The field is copied to a local once, so the null check and the id read below
                    // see the same room even if the field changes in between.
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }//if
                    // The room id is read when subscribing, not when the Single is built, so a
                    // room entered or left after this call is taken into account.
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api::taskList)
                .subscribeOn(mScheduler);
    }

    /**
     * 主播领取奖励
     *
     * @param taskId 任务id
     */
    public Single<Optional<TaskRewardBean>> broadcasterTaskReward(long taskId)
    {
        // This needs a current room. The room id comes from the room held at subscribe time, not
        // from the caller.
        return Single
                .<Long>create(emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }//if
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId ->
                        com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.taskReward(roomId, taskId))
                .subscribeOn(mScheduler);
    }

    /**
     * 主播任务日志
     */
    public Single<TaskLogBean> getBroadcasterTaskLog(Long lastId, int limit)
    {
        // lastId and limit are passed through unchanged for paging; the room id is taken from the
        // current room.
        return Single
                .<Long>create(emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }//if
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId ->
                        com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.taskLog(roomId, lastId, limit))
                .subscribeOn(mScheduler);
    }
    //endregion

    //region 引导礼物
    public Single<UserNoviceGuideGiftBean> sendGiftByGuide(long giftId,
                                                           double price,
                                                           TUser receiver)
    {
        // The sender's dress info is fetched first. Everything after it runs on the room thread so
        // that mCurrentRoom is read there.
        return getSelfDressBaseInfo()
                .observeOn(mScheduler)
                .flatMap(dresses -> {
                    // With no current room, the guide gift is never requested and the call fails.
                    if (mCurrentRoom == null)
                    {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }//if
                    return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api
                            .userNoviceGuideGift()
                            .observeOn(mScheduler)
                            .map(bean -> {
                                // A lottery value above zero is treated as the end of the novice
                                // guide and is stored on the self repository.
                                if (bean.getLottery() > 0)
                                {
                                    //抽奖了，引导完成了
                                    SelfRepository.getInstance().setIsGuideCompleted(true);
                                }//if
                                TUser sender = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                // The room is checked again because it may have been left while
                                // the request was in flight. If so, or if the local self user is
                                // missing, the server result is still returned but no gift notice
                                // is built.
                                if (sender != null && mCurrentRoom != null)
                                {
                                    RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                    // The notice is built locally to match a room gift event, with
                                    // one unit of the given gift sent from the local user to the
                                    // receiver.
                                    notify.setType(4000);
                                    // The notice is stamped with server time, not device time, so
                                    // it orders with notices that come from the server.
                                    notify.setTime(CommonRepository.getInstance().getServerTime());
                                    RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                    data.setSender(sender);
                                    GiftBaseInfo g = new GiftBaseInfo();
                                    g.setId(giftId);
                                    data.setGift(g);
                                    data.setAmount(1);
                                    data.setReceiver(receiver);
                                    data.setPrice(price);
                                    data.setLottery(bean.getLottery());
                                    notify.setData(data);
                                    // The true flag marks this notice as produced locally rather
                                    // than received.
                                    handleSendGiftNotify(notify, true);
                                }//if
                                // The bean is returned whether or not a notice was raised.
                                return bean;
                            });
                });
    }
    //endregion

    /**
     * 将房间的"某人"踢出房间。
     *
     * @param userId 被踢用户id
     */
    public Single<Optional<KickBean>> roomKick(long userId)
    {
        // A kick is only sent for the current room. With no room, the call fails before any
        // request is made.
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }//if
            emitter.onSuccess(room.getRoom().getId());
        })
                .flatMap(roomId -> Api.kick(roomId, userId))
                .subscribeOn(mScheduler);
    }

    /**
     * 房间幸运礼物日志查询<br/>
     *
     * @param lastId   上一条记录id
     * @param limit    分页大小
     */
    public Single<GiftLotteryLogsBean> getLuckyGiftLotteryLogs(int level,
                                                               int timeType,
                                                               Long lastId,
                                                               int limit)
    {
        // level, timeType, lastId and limit are passed through unchanged. Only the room id is
        // resolved here.
        return Single
                .<Long>create(emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }//if
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api
                        .giftLotteryLogs(roomId, level, timeType, lastId, limit))
                .subscribeOn(mScheduler);
    }

    /**
     * GIF表情动画完成<br/>
     *
     * @param messageId 消息id
     */
    public void onGIFEmotionCompleted(long messageId)
    {
        // There is no subscribeOn, so the message search runs on the calling thread. Only the
        // result handling moves to the room thread.
        Single
                .create(emitter -> {
                    int i = 0;
                    // If no room is held, this throws inside create. The error ends up in the
                    // logged error handler below instead of reaching the caller.
                    for (VoiceRoomMessageBaseBean mm : mCurrentRoom.getMessages())
                    {
                        // Only the first message with this id is replaced. If none matches,
                        // nothing changes and the call still succeeds.
                        if (mm.getId() == messageId)
                        {
                            // The message with this id is assumed to be an emotion message. Any
                            // other type makes the cast fail, and that is logged.
                            VoiceRoomMessageEmotionBean e = (VoiceRoomMessageEmotionBean) mm;
                            // A new bean is made instead of changing the old one, so anyone
                            // holding the old message does not see it change. All fields are
                            // copied, with the animation marked completed.
                            VoiceRoomMessageEmotionBean newE = new VoiceRoomMessageEmotionBean();
                            newE.setId(e.getId());
                            newE.setTime(e.getTime());
                            newE.setFrom(e.getFrom());
                            newE.setEmotion(e.getEmotion());
                            newE.setAnimationCompleted(true);
                            newE.setDresses(e.getDresses());
                            // i is the position of the match in the message list, and it is
                            // counted only up to the break.
                            replaceMessage(i, newE);
                            break;
                        }//if
                        i++;
                    }//for
                    emitter.onSuccess(true);
                })
                .observeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "onGIFEmotionCompleted exception", e));
    }
}
