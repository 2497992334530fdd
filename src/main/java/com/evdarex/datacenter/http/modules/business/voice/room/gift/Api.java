/*
 * Wraps the voice-room gift endpoints as RxJava Singles: each static method puts its arguments
 * into a HashMap, passes it to HttpBuilder with one path constant, and emits the reply as the
 * matching bean. giftLogs, giftLotteryLogs and giftRecvMaxValue then push the TUser objects found
 * in the reply to UserInfoProxy.addOrUpdateList and emit the original reply only after that Single
 * succeeds, so a failed user update fails the whole call. The two paged queries send lastId only
 * when it is non-null and always send pageSize.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLotteryLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftRecvMaxValueBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_GIFT_SHOP = "/api/voiceroom/gift/shop";
    private static final String PATH_GIFT_BAG = "/api/voiceroom/gift/bag";
    private static final String PATH_GIFT_LOGS = "/api/voiceroom/gift/logs";
    private static final String PATH_GIFT_STAT = "/api/voiceroom/gift/stat";
    private static final String PATH_GIFT_LOTTERY_LOGS = "/api/voiceroom/gift/lottery/logs";
    private static final String PATH_GIFT_RECV_MAX_VALUE = "/api/voiceroom/gift/recv_max_value";

    /**
     * Values for the timeType argument of giftLotteryLogs; the int is put into the request body
     * unchanged.
     */
    public final static int TIME_TYPE_TODAY = 0;
    public final static int TIME_TYPE_YESTERDAY = 1;

    /**
     * Marker for timeType parameters; with SOURCE retention and no members it is dropped at
     * compile time and does not limit which ints can be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeType {
    }

    /**
     * 提交送礼申请
     * @param roomId 房间ID
     * @param giftId 礼物ID
     * @param num 数量
     * @param userIds 目标用户ID，麦位ID
     * @param allMic 是否全麦
     * @return {@link GiftShopBean.ReceiverBean}
     */
    public static Single<GiftShopBean> giftShop(long roomId, long giftId, int num, List<Long> userIds, boolean allMic){
        // giftShop and giftBag build the same five-key body and differ only in path and result
        // bean; userIds and allMic are both sent whatever their values.
        HashMap<String,Object> body = new HashMap<>();
        body.put("roomId",roomId);
        body.put("giftId",giftId);
        body.put("num",num);
        body.put("userIds",userIds);
        body.put("allMic",allMic);
        return HttpBuilder.newInstance().url(PATH_GIFT_SHOP)
                .params(body)
                .build(GiftShopBean.class);
    }

    /**
     * 使用背包礼物
     * @param roomId 房间ID
     * @param giftId 礼物ID
     * @param num 数量
     * @param userIds 目标用户ID，麦位ID
     * @param allMic 是否全麦
     * @return {@link GiftBagBean.ReceiverBean}
     */
    public static Single<GiftBagBean> giftBag(long roomId, long giftId, int num, List<Long> userIds, boolean allMic){
        HashMap<String,Object> body = new HashMap<>();
        body.put("roomId",roomId);
        body.put("giftId",giftId);
        body.put("num",num);
        body.put("userIds",userIds);
        body.put("allMic",allMic);
        return HttpBuilder.newInstance().url(PATH_GIFT_BAG)
                .params(body)
                .build(GiftBagBean.class);
    }

    /**
     * 礼物记录
     * @param roomId 房间ID
     * @param lastId 上一页的最后一条记录的ID；null表示第一页
     * @param pageSize 每页大小
     * @return {@link GiftLogsBean.LogBean}
     */
    public static Single<GiftLogsBean> giftLogs(long roomId, Long lastId, int pageSize){
        HashMap<String,Object> body = new HashMap<>();
        body.put("roomId",roomId);
        // The key is left out entirely, rather than sent as null, when there is no previous page.
        if(lastId != null)
            body.put("lastId", lastId);
        body.put("pageSize", pageSize);
        return HttpBuilder.newInstance().url(PATH_GIFT_LOGS)
                .params(body)
                .build(GiftLogsBean.class)
                .flatMap(result -> {
                    // An empty page is emitted as is, with no call to UserInfoProxy.
                    if(result.getLogs().length == 0)
                        return Single.just(result);

                    // Keyed by user id so a user who appears in several logs is sent once, with a
                    // later log's TUser replacing an earlier one. Example: logs A to B, A to C and
                    // B to A give three entries, A, B and C.
                    Map<Long, TUser> userMap = new HashMap<>();
                    for(GiftLogsBean.LogBean log : result.getLogs()){
                        TUser senderInfo = log.getSenderInfo();
                        userMap.put(senderInfo.getUserId(),senderInfo);
                        TUser receiverInfo = log.getReceiverInfo();
                        userMap.put(receiverInfo.getUserId(),receiverInfo);
                    }
                    // The proxy's result list is discarded; the Single emits the original
                    // GiftLogsBean once the update succeeds, or the update's error if it fails.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(userList -> result);
                });
    }

    /**
     * 对应榜
     * @param roomId 房间ID
     * @return {@link GiftStatBean.RewardBean}
     */
    public static Single<GiftStatBean> giftStat(long roomId){
        // Only roomId is sent, and the reply goes straight through with no user update.
        HashMap<String,Object> body = new HashMap<>();
        body.put("roomId",roomId);
        return HttpBuilder.newInstance().url(PATH_GIFT_STAT)
                .params(body)
                .build(GiftStatBean.class);
    }

    /**
     * 彩金池记录
     * @param roomId 房间ID
     * @param level 彩金池档位
     * @param timeType 时间类型
     * @param lastId 上一页的最后一条记录的ID；null表示第一页
     * @param pageSize 每页大小
     * @return {@link GiftLotteryLogsBean.LogBean}
     */
    public static Single<GiftLotteryLogsBean> giftLotteryLogs(long roomId, int level, @TimeType int timeType, Long lastId, int pageSize){
        HashMap<String,Object> body = new HashMap<>();
        body.put("roomId",roomId);
        body.put("level",level);
        body.put("timeType",timeType);
        // Same paging rule as giftLogs: lastId goes in only when it is non-null.
        if(lastId != null)
            body.put("lastId", lastId);
        body.put("pageSize",pageSize);
        return HttpBuilder.newInstance().url(PATH_GIFT_LOTTERY_LOGS)
                .params(body)
                .build(GiftLotteryLogsBean.class)
                .flatMap(result -> {
                    if(result.getLogs().length == 0)
                        return Single.just(result);
                    // Only each log's userInfo is collected, deduplicated by user id, so two logs
                    // for the same user yield one entry.
                    Map<Long, TUser> userMap = new HashMap<>();
                    for(GiftLotteryLogsBean.LogBean log : result.getLogs()){
                        TUser userInfo = log.getUserInfo();
                        userMap.put(userInfo.getUserId(),userInfo);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(userList -> result);
                });
    }

    /**
     * 单笔最大金额
     * @param roomId 房间ID
     * @param userId 用户ID
     * @return {@link GiftRecvMaxValueBean}
     */
    public static Single<GiftRecvMaxValueBean> giftRecvMaxValue(long roomId, long userId){
        HashMap<String,Object> body = new HashMap<>();
        body.put("roomId",roomId);
        body.put("userId",userId);
        return HttpBuilder.newInstance().url(PATH_GIFT_RECV_MAX_VALUE)
                .params(body)
                .build(GiftRecvMaxValueBean.class)
                .flatMap(result -> {
                    // There is no empty check here: the single sender from the reply is always
                    // passed to the proxy before the bean is emitted.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(Collections.singletonList(result.getSender()))
                            .map(userList -> result);
                });
    }
}
