/*
 * Wraps the voice-room HTTP endpoints as static methods that each return an RxJava Single, so
 * callers compose requests without holding an Api instance. Every method creates a fresh
 * HttpBuilder, sets one of the path constants below, adds a parameter map (or, for baseInfo, a
 * JSON body) and decodes the response into a bean class. Action calls such as opening, locking or
 * banning return the bean wrapped in the project's Optional type, so their subscribers unwrap it
 * and must allow for an empty value; queries return the bean directly. Several list and detail
 * calls add a flatMap that passes the TUser objects found in the response to UserInfoProxy before
 * the original bean reaches the subscriber, so the proxy's user records are refreshed as a side
 * effect of fetching. The class holds no mutable state; only string and int constants are shared
 * between the methods.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackAddBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackRemoveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BriefBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChangeModeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CharmListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChatBanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChatUnbanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CounterCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CounterResetBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CounterStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.GameNoticesBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.IncomeStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV3Bean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicAllBanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicAllUnbanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyRefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicBanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicBossBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicBossCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicChangeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicHoldBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicKickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicLeaveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicLockBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicOffBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicOnBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicUnbanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicUnlockBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicUseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKPunishContentBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKReadyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKReadyStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RankListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ScreenCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ScreenOpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TimerCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TimerDelayBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TimerStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TodayStarBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UpdateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRoomIdBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.WealthListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络API
 */
public final class Api{

    /**
     * Paths are relative strings handed to HttpBuilder.url, and each method below passes exactly
     * one of them. Renaming an endpoint therefore means changing only its constant here, while the
     * method and its callers stay the same.
     */
    private static final String PATH_DETAIL = "/api/voiceroom/detail";
    private static final String PATH_OPEN = "/api/voiceroom/open";
    private static final String PATH_CLOSE = "/api/voiceroom/close";
    private static final String PATH_UPDATE = "/api/voiceroom/update";
    /**
     * The apply path has five sub-paths further down (list, clear, cancel, agree, refuse). They
     * share this prefix but are separate endpoints, each reached through its own method with its
     * own bean type.
     */
    private static final String PATH_MIC_APPLY = "/api/voiceroom/mic/apply";
    private static final String PATH_MIC_USE = "/api/voiceroom/mic/use";
    private static final String PATH_MIC_HOLD = "/api/voiceroom/mic/hold";
    private static final String PATH_MIC_KICK = "/api/voiceroom/mic/kick";
    private static final String PATH_MIC_LEAVE = "/api/voiceroom/mic/leave";
    private static final String PATH_MIC_LOCK = "/api/voiceroom/mic/lock";
    private static final String PATH_MIC_UNLOCK = "/api/voiceroom/mic/unlock";
    /**
     * The boss path and its cancel sub-path both receive roomId and seatNo, sent by micBoss and
     * micBossCancel respectively.
     */
    private static final String PATH_MIC_BOSS = "/api/voiceroom/mic/boss";
    private static final String PATH_MIC_BOSS_CANCEL = "/api/voiceroom/mic/boss/cancel";
    /**
     * The three counter paths take roomId alone. The three timer paths that follow differ: start
     * and delay also send a time value, while close sends only roomId.
     */
    private static final String PATH_COUNTER_START = "/api/voiceroom/counter/start";
    private static final String PATH_COUNTER_CLOSE = "/api/voiceroom/counter/close";
    private static final String PATH_COUNTER_RESET = "/api/voiceroom/counter/reset";
    private static final String PATH_TIMER_START = "/api/voiceroom/timer/start";
    private static final String PATH_TIMER_DELAY = "/api/voiceroom/timer/delay";
    private static final String PATH_TIMER_CLOSE = "/api/voiceroom/timer/close";
    /**
     * These two are separate from mic/use and mic/leave. micOn and micOff send only roomId and
     * decode into their own bean types.
     */
    private static final String PATH_MIC_ON = "/api/voiceroom/mic/on";
    private static final String PATH_MIC_OFF = "/api/voiceroom/mic/off";
    private static final String PATH_WEALTH_LIST = "/api/voiceroom/wealth/list";
    private static final String PATH_CHARM_LIST = "/api/voiceroom/charm/list";
    private static final String PATH_INCOME_STAT = "/api/voiceroom/income/stat";
    /**
     * PATH_ROOMS is the plain list endpoint used by list(). The v2 and v3 variants further down
     * have their own constants, methods and bean types, and all three remain callable side by
     * side.
     */
    private static final String PATH_ROOMS = "/api/voiceroom/list";
    private static final String PATH_SEARCH = "/api/voiceroom/search";
    private static final String PATH_USER_ROOM_ID = "/api/voiceroom/user/roomId";
    private static final String PATH_OWN = "/api/voiceroom/own";
    private static final String PATH_COLLECT_LIST = "/api/voiceroom/collect/list";
    private static final String PATH_COLLECT = "/api/voiceroom/collect";
    private static final String PATH_COLLECT_CANCEL = "/api/voiceroom/collect/cancel";
    private static final String PATH_MIC_APPLY_LIST = "/api/voiceroom/mic/apply/list";
    private static final String PATH_MIC_APPLY_CLEAR = "/api/voiceroom/mic/apply/clear";
    private static final String PATH_USER_ONLINE_LIST = "/api/voiceroom/user/online/list";
    private static final String PATH_BLACK_LIST = "/api/voiceroom/black/list";
    private static final String PATH_BLACK_ADD = "/api/voiceroom/black/add";
    private static final String PATH_BLACK_REMOVE = "/api/voiceroom/black/remove";
    /**
     * The per-user ban and unban paths take a userId. The all/ban and all/unban paths act on the
     * whole room and are called with roomId only.
     */
    private static final String PATH_MIC_BAN = "/api/voiceroom/mic/ban";
    private static final String PATH_CHAT_BAN = "/api/voiceroom/chat/ban";
    private static final String PATH_USER_INFO = "/api/voiceroom/user/info";
    private static final String PATH_MIC_UNBAN = "/api/voiceroom/mic/unban";
    private static final String PATH_MIC_ALL_UNBAN = "/api/voiceroom/mic/all/unban";
    private static final String PATH_MIC_ALL_BAN = "/api/voiceroom/mic/all/ban";
    private static final String PATH_SCREEN_OPEN = "/api/voiceroom/screen/open";
    private static final String PATH_SCREEN_CLOSE = "/api/voiceroom/screen/close";
    private static final String PATH_CHAT_UNBAN = "/api/voiceroom/chat/unban";
    private static final String PATH_MIC_APPLY_CANCEL = "/api/voiceroom/mic/apply/cancel";
    private static final String PATH_MIC_APPLY_AGREE = "/api/voiceroom/mic/apply/agree";
    private static final String PATH_MIC_APPLY_REFUSE = "/api/voiceroom/mic/apply/refuse";
    private static final String PATH_PK_READY_START = "/api/voiceroom/pk/ready/start";
    private static final String PATH_PK_READY_CANCEL = "/api/voiceroom/pk/ready/cancel";
    private static final String PATH_PK_START = "/api/voiceroom/pk/start";
    /**
     * The punish-content path is the only PK endpoint whose method sends a second key besides
     * roomId.
     */
    private static final String PATH_PK_PUNISH_CONTENT = "/api/voiceroom/pk/punish/content";
    private static final String PATH_INFO = "/api/voiceroom/info";
    private static final String PATH_EXIT = "/api/voiceroom/exit";
    private static final String PATH_MIC_CHANGE = "/api/voiceroom/mic/change";
    private static final String PATH_BRIEF = "/api/voiceroom/brief";
    private static final String PATH_USER_RECOMMEND = "/api/voiceroom/user/recommend";
    private static final String PATH_RANK_LIST = "/api/voiceroom/rankList";
    private static final String PATH_LIST_V2 = "/api/voiceroom/list/v2";
    private static final String PATH_TODAY_STAR = "/api/voiceroom/todayStar";
    private static final String PATH_PK_CLOSE = "/api/voiceroom/pk/close";
    private static final String PATH_CONFIG = "/api/voiceroom/config";
    private static final String PATH_KICK = "/api/voiceroom/kick";
    /**
     * Spelling differs between paths: change_mode and base_info use underscores, while rankList
     * and todayStar use camel case. Each string goes to the URL as written, so any change to a
     * character changes the request target.
     */
    private static final String PATH_CHANGE_MODE = "/api/voiceroom/change_mode";
    private static final String PATH_RECOMMEND = "/api/voiceroom/recommend";
    private static final String PATH_GAME_NOTICES = "/api/voiceroom/game/notices";
    private static final String PATH_LIST_V3 = "/api/voiceroom/list/v3";
    /**
     * base_info is the one endpoint fed a JSON body through jsonParams instead of a parameter map.
     */
    private static final String PATH_BASE_INFO = "/api/voiceroom/base_info";

    /**
     * The two accepted values of rankList's type argument, as named: 0 for the daily list and 1
     * for the weekly list.
     */
    public static final int RANK_TYPE_DAILY = 0;
    public static final int RANK_TYPE_WEEK = 1;
    /**
     * SOURCE retention means the annotation is dropped at compile time and has no runtime effect.
     * It carries no member list, so it only marks int parameters such as rankList's type as meant
     * to hold RANK_TYPE_DAILY or RANK_TYPE_WEEK.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RankType{}

    /**
     * 房间详情
     * @param roomId 房间号
     * @param password 房间密码
     * @param inviter 邀请人用户Id
     */
    public static Single<DetailBean> detail(long roomId, String password, Long inviter){
        // roomId is always sent. password and inviter are added only when present, so an absent
        // value leaves its key out of the map instead of sending an empty entry.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        // TextUtils.isEmpty is true for both null and the empty string, so an empty password is
        // omitted just like a missing one. update, by contrast, checks only for null.
        if(!TextUtils.isEmpty(password)){
            params.put("password",password);
        }
        // inviter is a boxed Long so that null can stand for no inviter. An inviter of 0 is still
        // non-null and is therefore sent.
        if(inviter != null){
            params.put("inviter",inviter);
        }
        // build decodes the body straight into DetailBean. The flatMap runs only after a
        // successful response, and an error from the request skips it and reaches the subscriber
        // directly.
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class)
                .flatMap(r->{
                    // Users are gathered into a map keyed by userId, so a person who appears as
                    // owner, on a seat and in the wealth list is passed to the proxy only once.
                    // Later puts replace earlier ones: if the owner with userId 7 also sits on
                    // seat 2, the seat's TUser object is the one kept.
                    Map<Long, TUser> userMap = new HashMap<>();
                    userMap.put(r.getOwner().getUserId(),r.getOwner());
                    // Vacant seats have a null user and are skipped. Each occupied seat adds its
                    // occupant to the map.
                    for(DetailBean.SeatBean seat:r.getSeats()){
                        TUser user = seat.getUser();
                        if(user != null){
                            userMap.put(user.getUserId(),user);
                        }
                    }
                    // Wealth entries are added last. For a user who is also seated or is the
                    // owner, the TUser from this list is the one that ends up in the map.
                    for(TUser user:r.getWealths()){
                        userMap.put(user.getUserId(),user);
                    }
                    // addOrUpdateList receives a fresh ArrayList built from the deduplicated map
                    // values. map(r2->r) discards the proxy's result and re-emits the original
                    // DetailBean, so the subscriber sees the room detail only after the proxy call
                    // succeeds, and a proxy failure fails the whole Single.
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userMap.values())).map(r2->r);
                });
    }

    /**
     * 开放房间
     * @param roomId 房间号
     * @param mode 语音房模式
     * @param gameId 游戏Id
     */
    public static Single<Optional<OpenBean>> open(long roomId, Integer mode, Integer gameId){
        // mode and gameId are both optional here, and each key is sent only when its argument is
        // non-null. changeMode further down always sends mode because it takes a primitive int.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        if(mode != null){
            params.put("mode",mode);
        }
        if(gameId != null){
            params.put("gameId",gameId);
        }
        // buildOptional yields the project's Optional around OpenBean rather than the bean itself,
        // so callers have to unwrap it before use.
        return HttpBuilder.newInstance()
                .url(PATH_OPEN)
                .params(params)
                .buildOptional(OpenBean.class);
    }

    /**
     * 关闭房间
     * @param roomId 房间号
     */
    public static Single<Optional<CloseBean>> close(long roomId){
        // Only roomId is sent. The same single-key shape repeats for every room-scoped action
        // below that needs no further input.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        return HttpBuilder.newInstance()
                .url(PATH_CLOSE)
                .params(params)
                .buildOptional(CloseBean.class);
    }

    /**
     * 更新房间
     * @param roomId 房间号
     * @param name 房间名
     * @param topicId 话题Id
     * @param desc 描述
     * @param notice 房间公告
     * @param cover 封面
     * @param bgImg 背景
     * @param micUseType 麦上涟漪类型
     * @param password 密码
     */
    public static Single<Optional<UpdateBean>> update(long roomId, String name, Long topicId, String desc
            , String notice, String cover, String bgImg, Integer micUseType, String password){
        // update sends roomId plus only the arguments that are non-null. Each null argument is
        // left out of the map entirely, so update(5, "Night", null, null, null, null, null, null,
        // null) sends just roomId 5 and name "Night".
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        if(name != null){
            params.put("name",name);
        }
        if(topicId != null){
            params.put("topicId",topicId);
        }
        if(desc != null){
            params.put("desc",desc);
        }
        if(notice != null){
            params.put("notice",notice);
        }
        if(cover != null){
            params.put("cover",cover);
        }
        if(bgImg != null){
            params.put("bgImg",bgImg);
        }
        if(micUseType != null){
            params.put("micUseType",micUseType);
        }
        // password is checked only against null, so an empty string is sent as an empty value.
        // This differs from detail, where an empty password is dropped.
        if(password != null){
            params.put("password",password);
        }
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE)
                .params(params)
                .buildOptional(UpdateBean.class);
    }

    /**
     * 申请上麦
     * @param roomId 房间号
     */
    public static Single<Optional<MicApplyBean>> micApply(long roomId){
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY)
                .params(params)
                .buildOptional(MicApplyBean.class);
    }

    /**
     * 自己上麦
     * @param roomId roomId
     * @param seatNo 麦位号
     */
    public static Single<Optional<MicUseBean>> micUse(long roomId, int seatNo){
        // seatNo is a primitive int and is always sent. No userId key is added, in contrast to
        // micHold, which names the user to place.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("seatNo",seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_USE)
                .params(params)
                .buildOptional(MicUseBean.class);
    }

    /**
     * 房主上麦/换麦
     * @param roomId roomId
     * @param userId userId
     * @param seatNo 麦位号
     */
    public static Single<Optional<MicHoldBean>> micHold(long roomId, long userId, int seatNo){
        // Three keys go out: the room, the user and the seat. All three are primitives, so none of
        // them can be omitted.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("userId",userId);
        params.put("seatNo",seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_HOLD)
                .params(params)
                .buildOptional(MicHoldBean.class);
    }

    /**
     * 下麦
     * @param roomId roomId
     */
    public static Single<Optional<MicLeaveBean>> micLeave(long roomId){
        // Only roomId is sent; no seat number or user is part of this request.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_LEAVE)
                .params(params)
                .buildOptional(MicLeaveBean.class);
    }

    /**
     * 抱下麦
     * @param roomId roomId
     * @param userId userId
     */
    public static Single<Optional<MicKickBean>> micKick(long roomId, long userId){
        // userId selects the occupant to remove. No seat number is sent.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("userId",userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_KICK)
                .params(params)
                .buildOptional(MicKickBean.class);
    }

    /**
     * 锁麦
     * @param roomId roomId
     * @param seatNo seatNo
     */
    public static Single<Optional<MicLockBean>> micLock(long roomId,int seatNo){
        // Lock and unlock address a seat by seatNo rather than a user.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("seatNo",seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_LOCK)
                .params(params)
                .buildOptional(MicLockBean.class);
    }

    /**
     * 解锁麦
     * @param roomId roomId
     * @param seatNo seatNo
     */
    public static Single<Optional<MicUnlockBean>> micUnlock(long roomId, int seatNo){
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("seatNo",seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_UNLOCK)
                .params(params)
                .buildOptional(MicUnlockBean.class);
    }

    /**
     * 上贵宾位置
     * @param roomId roomId
     * @param seatNo seatNo
     */
    public static Single<Optional<MicBossBean>> micBoss(long roomId,int seatNo){
        // Same roomId and seatNo shape as micLock. Only the path and the bean type differ.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("seatNo",seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_BOSS)
                .params(params)
                .buildOptional(MicBossBean.class);
    }

    /**
     * 取消上贵宾位置
     * @param roomId roomId
     * @param seatNo seatNo
     */
    public static Single<Optional<MicBossCancelBean>> micBossCancel(long roomId, int seatNo){
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("seatNo",seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_BOSS_CANCEL)
                .params(params)
                .buildOptional(MicBossCancelBean.class);
    }

    /**
     * 开启计数
     * @param roomId roomId
     */
    public static Single<Optional<CounterStartBean>> counterStart(long roomId){
        // Start, close and reset of the counter all send roomId alone and differ only in path and
        // bean type.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNTER_START)
                .params(params)
                .buildOptional(CounterStartBean.class);
    }

    /**
     * 关闭计数
     * @param roomId roomId
     */
    public static Single<Optional<CounterCloseBean>> counterClose(long roomId){
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNTER_CLOSE)
                .params(params)
                .buildOptional(CounterCloseBean.class);
    }

    /**
     * 重置计数
     * @param roomId roomId
     */
    public static Single<Optional<CounterResetBean>> counterReset(long roomId){
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNTER_RESET)
                .params(params)
                .buildOptional(CounterResetBean.class);
    }

    /**
     * 开启倒计时
     * @param time 时长
     */
    public static Single<Optional<TimerStartBean>> timerStart(long roomId, int time){
        // time goes out unchanged, and this method does not fix its unit. timerDelay uses the same
        // key for its own amount.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("time",time);
        return HttpBuilder.newInstance()
                .url(PATH_TIMER_START)
                .params(params)
                .buildOptional(TimerStartBean.class);
    }

    /**
     * 倒计时延时
     * @param roomId roomId
     * @param time 时长
     */
    public static Single<Optional<TimerDelayBean>> timerDelay(long roomId, int time){
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("time",time);
        return HttpBuilder.newInstance()
                .url(PATH_TIMER_DELAY)
                .params(params)
                .buildOptional(TimerDelayBean.class);
    }

    /**
     * 关闭倒计时
     * @param roomId roomId
     */
    public static Single<Optional<TimerCloseBean>> timerClose(long roomId){
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        return HttpBuilder.newInstance()
                .url(PATH_TIMER_CLOSE)
                .params(params)
                .buildOptional(TimerCloseBean.class);
    }

    /**
     * 公屏上麦广播
     * @param roomId roomId
     */
    public static Single<Optional<MicOnBean>> micOn(long roomId){
        // This is a separate endpoint from micUse: it takes roomId only and returns MicOnBean.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_ON)
                .params(params)
                .buildOptional(MicOnBean.class);
    }

    /**
     * 公屏下麦广播
     * @param roomId roomId
     */
    public static Single<Optional<MicOffBean>> micOff(long roomId){
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_OFF)
                .params(params)
                .buildOptional(MicOffBean.class);
    }

    /**
     * 财富榜
     * @param roomId roomId
     * @param type type
     */
    public static Single<WealthListBean> wealthList(long roomId, int type){
        // type is a plain int here, not marked with RankType, so the daily and weekly constants
        // are not tied to this parameter by the annotation.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("type",type);
        return HttpBuilder.newInstance()
                .url(PATH_WEALTH_LIST)
                .params(params)
                .build(WealthListBean.class)
                .flatMap(r->{
                    // An empty list returns the bean directly through Single.just, which skips the
                    // proxy call entirely.
                    if(r.getList().length==0){
                        return Single.just(r);
                    }
                    // The list is presized to the array length because one TUser is taken from
                    // each entry. For example, 20 ranked entries give 20 users, in rank order.
                    List<TUser> users = new ArrayList<>(r.getList().length);
                    for(WealthListBean.ListBean item:r.getList()){
                        TUser user = item.getUser();
                        users.add(user);
                    }
                    // map(r2->r) drops the proxy's result and re-emits the WealthListBean once the
                    // proxy call completes.
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(r2->r);
                });
    }

    /**
     * 魅力榜
     * @param roomId roomId
     * @param type type
     */
    public static Single<CharmListBean> charmList(long roomId, int type){
        // Same flow as wealthList, but with CharmListBean entries. The response is fetched, an
        // empty array short-circuits, and otherwise each entry's user is collected and passed
        // through UserInfoProxy before the bean is emitted.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("type",type);
        return HttpBuilder.newInstance()
                .url(PATH_CHARM_LIST)
                .params(params)
                .build(CharmListBean.class)
                .flatMap(r->{
                    if(r.getList().length==0){
                        return Single.just(r);
                    }
                    List<TUser> users = new ArrayList<>(r.getList().length);
                    for(CharmListBean.ListBean item:r.getList()){
                        TUser user = item.getUser();
                        users.add(user);
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(r2->r);
                });
    }

    /**
     * 收益统计
     * @param roomId roomId
     */
    public static Single<IncomeStatBean> incomeStat(long roomId){
        // This is a plain query: no users are collected, and the decoded bean is emitted as it is.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        return HttpBuilder.newInstance()
                .url(PATH_INCOME_STAT)
                .params(params)
                .build(IncomeStatBean.class);
    }

    /**
     * 房间列表
     */
    public static Single<ListBean> list(){
        // No parameters are set, so the builder is used with only a URL. The same shape serves
        // listV2, listV3, todayStar, config, recommend and gameNotices.
        return HttpBuilder.newInstance()
                .url(PATH_ROOMS)
                .build(ListBean.class)
                ;
    }

    /**
     * 搜索房间
     * @param keyword 搜索关键字
     * @param pageNo pageNo
     * @param pageSize pageSize
     * @param preTag 标记前缀
     * @param postTag 标记后缀
     */
    public static Single<SearchBean> search(String keyword, int pageNo, int pageSize, String preTag, String postTag){
        // keyword, pageNo and pageSize always go out. preTag and postTag are added only when
        // TextUtils.isEmpty is false, so passing null or "" for either leaves that key out.
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        if(!TextUtils.isEmpty(preTag)){
            params.put("preTag", preTag);
        }
        if(!TextUtils.isEmpty(postTag)){
            params.put("postTag", postTag);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH)
                .params(params)
                .build(SearchBean.class)
                ;
    }

    /**
     * 用户当前所在房间
     * @param userIds userIds
     */
    public static Single<UserRoomIdBean> userRoomId(List<Long> userIds){
        // The List itself is stored as the map value, and how a list value is encoded on the wire
        // is left to HttpBuilder.params. Compare baseInfo, which serialises its list to a JSON
        // string first.
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_USER_ROOM_ID)
                .params(params)
                .build(UserRoomIdBean.class)
                ;
    }

    /**
     * 我的房间信息
     * @param userId userId
     */
    public static Single<OwnBean> own(long userId){
        // This request is scoped by userId rather than roomId.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_OWN)
                .params(params)
                .build(OwnBean.class)
                ;
    }

    /**
     * 收藏房间列表
     * @param lastId lastId
     * @param pageSize pageSize
     */
    public static Single<CollectListBean> collectList(Long lastId, int pageSize){
        // lastId is a paging marker. When it is null the key is omitted and only pageSize is sent;
        // otherwise both go out. pageSize is always present.
        Map<String, Object> params = new HashMap<>();
        if(lastId != null){
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_LIST)
                .params(params)
                .build(CollectListBean.class)
                ;
    }

    /**
     * 收藏房间
     * @param roomId roomId
     */
    public static Single<Optional<CollectBean>> collect(long roomId){
        // collect and collectCancel send the same single roomId key to their own paths.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT)
                .params(params)
                .buildOptional(CollectBean.class)
                ;
    }

    /**
     * 取消收藏房间
     * @param roomId roomId
     */
    public static Single<Optional<CollectCancelBean>> collectCancel(long roomId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_CANCEL)
                .params(params)
                .buildOptional(CollectCancelBean.class)
                ;
    }

    /**
     * 申请列表
     * @param roomId roomId
     */
    public static Single<MicApplyListBean> micApplyList(long roomId){
        // The response already holds TUser values, so no per-entry extraction is needed before the
        // proxy call.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_LIST)
                .params(params)
                .build(MicApplyListBean.class)
                .flatMap(r->{
                    // An empty users array emits the bean at once without calling the proxy.
                    if(r.getUsers().length==0){
                        return Single.just(r);
                    }
                    // Arrays.asList gives a fixed-size list view backed by the response's own
                    // array rather than a copy.
                    return UserInfoProxy.getInstance().addOrUpdateList(Arrays.asList(r.getUsers())).map(r2->r);
                });
    }

    /**
     * 清空申请列表
     * @param roomId roomId
     */
    public static Single<Optional<MicApplyClearBean>> micApplyClear(long roomId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_CLEAR)
                .params(params)
                .buildOptional(MicApplyClearBean.class)
                ;
    }

    /**
     * 在线用户列表
     * @param roomId roomId
     * @param pageNo pageNo
     * @param pageSize pageSize
     */
    public static Single<UserOnlineListBean> userOnlineList(long roomId, int pageNo, int pageSize){
        // Paging here uses page numbers (pageNo and pageSize), unlike blackList and collectList,
        // which page by lastId.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_USER_ONLINE_LIST)
                .params(params)
                .build(UserOnlineListBean.class)
                .flatMap(r->{
                    // Same pattern as micApplyList: an empty users array emits the bean at once.
                    // Otherwise the array goes to the proxy through Arrays.asList, and the bean is
                    // re-emitted afterwards.
                    if(r.getUsers().length==0){
                        return Single.just(r);
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(Arrays.asList(r.getUsers())).map(r2->r);
                });
    }

    /**
     * 黑名单列表
     * @param roomId roomId
     * @param lastId lastId
     * @param pageSize pageSize
     */
    public static Single<BlackListBean> blackList(long roomId, Long lastId, int pageSize){
        // roomId is combined with lastId paging, and lastId is omitted when null.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if(lastId != null){
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_LIST)
                .params(params)
                .build(BlackListBean.class)
                .flatMap(r->{
                    // Each BlackBean wraps a user, so users are pulled out one per entry before
                    // the proxy call, in the same order as the blacks array.
                    if(r.getBlacks().length==0){
                        return Single.just(r);
                    }
                    List<TUser> users = new ArrayList<>(r.getBlacks().length);
                    for(BlackListBean.BlackBean item:r.getBlacks()){
                        TUser user = item.getUser();
                        users.add(user);
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(r2->r);
                });
    }

    /**
     * 添加到黑名单
     * @param roomId roomId
     * @param userId userId
     */
    public static Single<Optional<BlackAddBean>> blackAdd(long roomId, long userId){
        // blackAdd and blackRemove send the same roomId and userId pair to their own paths.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_ADD)
                .params(params)
                .buildOptional(BlackAddBean.class)
                ;
    }

    /**
     * 从黑名单中移除
     * @param roomId roomId
     * @param userId userId
     */
    public static Single<Optional<BlackRemoveBean>> blackRemove(long roomId, long userId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_REMOVE)
                .params(params)
                .buildOptional(BlackRemoveBean.class)
                ;
    }

    /**
     * 封麦
     * @param roomId roomId
     * @param userId userId
     */
    public static Single<Optional<MicBanBean>> micBan(long roomId, long userId){
        // This is a per-user ban keyed by roomId and userId. micAllBan and micAllUnban further
        // down act on the whole room with roomId only.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_BAN)
                .params(params)
                .buildOptional(MicBanBean.class)
                ;
    }

    /**
     * 禁言
     * @param roomId roomId
     * @param userId userId
     */
    public static Single<Optional<ChatBanBean>> chatBan(long roomId, long userId){
        // chatBan and chatUnban form a pair on separate paths with identical parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_CHAT_BAN)
                .params(params)
                .buildOptional(ChatBanBean.class)
                ;
    }

    /**
     * 用户信息
     * @param roomId roomId
     * @param userIds userIds
     */
    public static Single<UserInfoBean> userInfo(long roomId, List<Long> userIds){
        // Returns UserInfoBean without passing anything to UserInfoProxy, unlike the list calls
        // above. userIds is stored as a List value, as in userRoomId.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .params(params)
                .build(UserInfoBean.class)
                ;
    }

    /**
     * 解封麦
     * @param roomId roomId
     * @param userId userId
     */
    public static Single<Optional<MicUnbanBean>> micUnban(long roomId, long userId){
        // Mirror of micBan: same keys on the unban path.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_UNBAN)
                .params(params)
                .buildOptional(MicUnbanBean.class)
                ;
    }

    /**
     * 全麦解禁
     * @param roomId roomId
     */
    public static Single<Optional<MicAllUnbanBean>> micAllUnban(long roomId){
        // Room-wide call with roomId only; micAllBan below has the same shape on its own path.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_ALL_UNBAN)
                .params(params)
                .buildOptional(MicAllUnbanBean.class)
                ;
    }

    /**
     * 全麦禁麦
     * @param roomId roomId
     */
    public static Single<Optional<MicAllBanBean>> micAllBan(long roomId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_ALL_BAN)
                .params(params)
                .buildOptional(MicAllBanBean.class)
                ;
    }

    /**
     * 开启屏幕共享
     * @param roomId roomId
     */
    public static Single<Optional<ScreenOpenBean>> screenOpen(long roomId){
        // screenOpen and screenClose send only roomId. Their response beans are separate types
        // even though the inputs match.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_SCREEN_OPEN)
                .params(params)
                .buildOptional(ScreenOpenBean.class)
                ;
    }

    /**
     * 关闭屏幕共享
     * @param roomId roomId
     */
    public static Single<Optional<ScreenCloseBean>> screenClose(long roomId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_SCREEN_CLOSE)
                .params(params)
                .buildOptional(ScreenCloseBean.class)
                ;
    }

    /**
     * 解禁
     * @param roomId roomId
     * @param userId userId
     */
    public static Single<Optional<ChatUnbanBean>> chatUnban(long roomId, long userId){
        // Mirror of chatBan: same roomId and userId pair on the unban path.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_CHAT_UNBAN)
                .params(params)
                .buildOptional(ChatUnbanBean.class)
                ;
    }

    /**
     * 取消申请上麦
     * @param roomId roomId
     */
    public static Single<Optional<MicApplyCancelBean>> micApplyCancel(long roomId){
        // Only roomId is sent, whereas micApplyAgree and micApplyRefuse also name the applicant by
        // userId.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_CANCEL)
                .params(params)
                .buildOptional(MicApplyCancelBean.class)
                ;
    }

    /**
     * 同意申请上麦
     * @param roomId roomId
     * @param userId userId
     */
    public static Single<Optional<MicApplyAgreeBean>> micApplyAgree(long roomId, long userId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_AGREE)
                .params(params)
                .buildOptional(MicApplyAgreeBean.class)
                ;
    }

    /**
     * 拒绝申请上麦
     * @param roomId roomId
     * @param userId userId
     */
    public static Single<Optional<MicApplyRefuseBean>> micApplyRefuse(long roomId, long userId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_REFUSE)
                .params(params)
                .buildOptional(MicApplyRefuseBean.class)
                ;
    }

    /**
     * 发起PK准备
     * @param roomId roomId
     */
    public static Single<Optional<PKReadyStartBean>> pkReadyStart(long roomId){
        // pkReadyStart, pkReadyCancel, pkStart and pkClose all take roomId alone. Only
        // pkPunishContent adds a second key.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_READY_START)
                .params(params)
                .buildOptional(PKReadyStartBean.class)
                ;
    }

    /**
     * 取消PK准备
     * @param roomId roomId
     */
    public static Single<Optional<PKReadyCancelBean>> pkReadyCancel(long roomId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_READY_CANCEL)
                .params(params)
                .buildOptional(PKReadyCancelBean.class)
                ;
    }

    /**
     * 开始PK
     * @param roomId roomId
     */
    public static Single<Optional<PKStartBean>> pkStart(long roomId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_START)
                .params(params)
                .buildOptional(PKStartBean.class)
                ;
    }

    /**
     * PK惩罚内容
     * @param roomId roomId
     * @param content content
     */
    public static Single<Optional<PKPunishContentBean>> pkPunishContent(long roomId, String content){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // content is added without a check, unlike the optional strings in update.
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_PK_PUNISH_CONTENT)
                .params(params)
                .buildOptional(PKPunishContentBean.class)
                ;
    }

    /**
     * Fetches room info by roomId. The decoded InfoBean is emitted without touching UserInfoProxy,
     * unlike detail and brief.
     */
    public static Single<InfoBean> info(long roomId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class)
                ;
    }

    /**
     * Leaving the room sends just roomId and returns an Optional-wrapped ExitBean.
     */
    public static Single<Optional<ExitBean>> exit(long roomId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_EXIT)
                .params(params)
                .buildOptional(ExitBean.class)
                ;
    }

    /**
     * Sends a seat number but no userId, matching micUse in shape rather than micHold.
     */
    public static Single<Optional<MicChangeBean>> micChange(long roomId, int seatNo){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_CHANGE)
                .params(params)
                .buildOptional(MicChangeBean.class)
                ;
    }

    /**
     * BriefBean's seats use DetailBean.SeatBean, but only seated users are gathered here. The
     * owner and the wealth list are not included, and there is no deduplication by userId.
     */
    public static Single<BriefBean> brief(long roomId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_BRIEF)
                .params(params)
                .build(BriefBean.class)
                .flatMap(r->{
                    // The list is not presized because the number of occupied seats is unknown
                    // until the loop runs.
                    List<TUser> users = new ArrayList<>();
                    for(DetailBean.SeatBean seat:r.getSeats()){
                        TUser user = seat.getUser();
                        if(user != null){
                            users.add(user);
                        }
                    }
                    // The empty check comes after filtering. A room whose 8 seats are all vacant
                    // yields 0 users and emits the bean directly without calling the proxy.
                    if(users.size()==0){
                        return Single.just(r);
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(r2->r);
                });
    }

    /**
     * Parameterless request whose response wraps each TUser in a UserBean. An empty array
     * short-circuits first; otherwise the users are unwrapped one per entry and passed to
     * UserInfoProxy before the bean is emitted.
     */
    public static Single<UserRecommendBean> userRecommend(){
        return HttpBuilder.newInstance()
                .url(PATH_USER_RECOMMEND)
                .build(UserRecommendBean.class)
                .flatMap(r->{
                    if(r.getUsers().length==0){
                        return Single.just(r);
                    }
                    List<TUser> users = new ArrayList<>(r.getUsers().length);
                    for (UserRecommendBean.UserBean user:r.getUsers()){
                        users.add(user.getUser());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(r2->r);
                });
    }

    /**
     * type is marked with RankType, so callers pass RANK_TYPE_DAILY (0) or RANK_TYPE_WEEK (1). The
     * int is put into the map as given.
     */
    public static Single<RankListBean> rankList(@RankType int type){
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_RANK_LIST)
                .params(params)
                .build(RankListBean.class)
                ;
    }

    /**
     * Second variant of the room list, parameterless and decoded into ListV2Bean.
     */
    public static Single<ListV2Bean> listV2(){
        return HttpBuilder.newInstance()
                .url(PATH_LIST_V2)
                .build(ListV2Bean.class)
                ;
    }

    /**
     * Parameterless query decoded into TodayStarBean.
     */
    public static Single<TodayStarBean> todayStar(){
        return HttpBuilder.newInstance()
                .url(PATH_TODAY_STAR)
                .build(TodayStarBean.class)
                ;
    }

    /**
     * Same roomId-only shape as the other PK calls, returning an Optional-wrapped PKCloseBean.
     */
    public static Single<Optional<PKCloseBean>> pkClose(long roomId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_CLOSE)
                .params(params)
                .buildOptional(PKCloseBean.class)
                ;
    }

    /**
     * Parameterless query decoded into ConfigBean.
     */
    public static Single<ConfigBean> config(){
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class)
                ;
    }

    /**
     * Uses the room-level kick path, which is distinct from micKick's mic/kick path. Both methods
     * send roomId and userId.
     */
    public static Single<Optional<KickBean>> kick(long roomId, long userId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_KICK)
                .params(params)
                .buildOptional(KickBean.class)
                ;
    }

    /**
     * mode is a primitive and therefore always sent, while gameId is left out when null. For
     * example, changeMode(9, 2, null) sends only roomId 9 and mode 2.
     */
    public static Single<Optional<ChangeModeBean>> changeMode(long roomId, int mode, Integer gameId){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("mode", mode);
        if(gameId != null){
            params.put("gameId", gameId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_MODE)
                .params(params)
                .buildOptional(ChangeModeBean.class)
                ;
    }

    /**
     * Parameterless query decoded into RecommendBean.
     */
    public static Single<RecommendBean> recommend(){
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .build(RecommendBean.class)
                ;
    }

    /**
     * Parameterless query decoded into GameNoticesBean.
     */
    public static Single<GameNoticesBean> gameNotices(){
        return HttpBuilder.newInstance()
                .url(PATH_GAME_NOTICES)
                .build(GameNoticesBean.class)
                ;
    }

    /**
     * Third variant of the room list, parameterless and decoded into ListV3Bean.
     */
    public static Single<ListV3Bean> listV3(){
        return HttpBuilder.newInstance()
                .url(PATH_LIST_V3)
                .build(ListV3Bean.class)
                ;
    }

    /**
     * 房间Id列表以JSON数组作为请求体发送
     */
    public static Single<BaseInfoBean> baseInfo(List<Long> roomIds){
        // A new Gson instance turns the list into a JSON array string such as [101,102], and
        // jsonParams sends that string as the body instead of a key-value map. An empty list
        // becomes [] and a null list becomes the text null, because Gson serialises null that way.
        return HttpBuilder.newInstance()
                .url(PATH_BASE_INFO)
                .jsonParams(new Gson().toJson(roomIds))
                .build(BaseInfoBean.class);
    }
}
