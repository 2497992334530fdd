/*
 * Keeps the client state of a guessing game played in a voice room, and keeps the voice SDK,
 * speech identification and an event bus in step with it. Each game detail passed to setDetail
 * decides from the local user's seat whether the SDK broadcasts or listens, starts or stops
 * identification by game state, fetches like-gift info when it is missing, and then posts a change
 * event. Public actions first read the current room id from VoiceRoomRepository on its scheduler,
 * fail with a room-not-exist error when there is none, and then call the guess Api. Identification
 * results come back through the AudioIdentifyManager listener methods, which stop detection and
 * report the elapsed time to the server. A successful like also builds a local room gift
 * notification.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGameGuessChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameGuessLikeInfoUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.CancelReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ChangeSeatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ModifySeatsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.PassBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.SitDownBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.StandUpBean;
import com.evdarex.datacenter.manager.AudioIdentifyManager;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.RoomGameGuessPassedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessShowedNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessOnlineBean;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide singleton that owns the current game detail, the pending like-info request and the
 * identification callbacks.
 */
public class VoiceRoomGameGuessRepository extends BaseRepository implements AudioIdentifyManager.AudioIdentifyManagerListener
{
    private static final String TAG = "VoiceRoomGameGuessRepository";

    //------------------------------------------ Singleton Begin ------------------------------------------//
    private static volatile VoiceRoomGameGuessRepository sInstance = null;

    /**
     * Registering here means the repository receives onShowed and onAnswered as soon as the first
     * getInstance call creates it.
     */
    private VoiceRoomGameGuessRepository()
    {
        AudioIdentifyManager.getInstance().setListener(this);
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two racing threads from each
     * building one.
     */
    public static VoiceRoomGameGuessRepository getInstance()
    {
        if (sInstance == null)
        {
            synchronized (VoiceRoomGameGuessRepository.class)
            {
                if (sInstance == null)
                {
                    sInstance = new VoiceRoomGameGuessRepository();
                }
            }
        }
        return sInstance;
    }

    //------------------------------------------ Singleton End ------------------------------------------//

    private VoiceRoomGameGuessDetailBean mDetailBean;
    /**
     * Non-null only while a like-info request is in flight; it is cleared when that request
     * succeeds or fails, and when the room goes away.
     */
    private LikeInfoDisposable mLikeInfoDisposable;

    /**
     * Applies a new game detail, or null when the room is gone. Voice role, identification and
     * like info all follow from it, and a VoiceRoomGameGuessChangedEvent is posted either way.
     */
    void setDetail(VoiceRoomGameGuessDetailBean detailBean)
    {
        VoiceRoomGameGuessDetailBean oldDetailBean = mDetailBean;
        if (oldDetailBean != null && detailBean != null)
        {
            // A freshly supplied detail carries no like data of its own, so the values already
            // fetched are copied forward. Without this, every update would drop the like info and
            // start another fetch below.
            detailBean.setLikeInfo(oldDetailBean.getLikeInfo());
            detailBean.setLikeGiftPrice(oldDetailBean.getLikeGiftPrice());
        }
        mDetailBean = detailBean;
        // 处理语音
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        if (detailBean != null)
        {
            // 房间存在
            TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // The local user counts as seated when their user id matches any player's user id;
            // with no local user this stays false, so the SDK is set to audience.
            boolean onSeat = false;
            for (DetailBean.PlayerBean playerBean : detailBean.getPlayers())
            {
                if (self != null && playerBean.getUser().getUserId() == self.getUserId())
                {
                    onSeat = true;
                    break;
                }
            }
            if (onSeat)
            {
                voiceSDK.becomeBroadcaster();
                // Becoming a broadcaster does not by itself reflect a muted seat, so the mic is
                // closed explicitly when the detail says it is off.
                if (!detailBean.getIsMicOn())
                {
                    voiceSDK.closeMic();
                }
            }
            else
            {
                voiceSDK.becomeAudience();
            }
            switch (detailBean.getState())
            {
                // All these states share one branch that stops both kinds of identification; only
                // state 4 may run it.
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                    stopShowDetect();
                    stopAnswerDetect();
                    break;
                case 4:
                    // 游戏中：在座且开麦时启动识别
                    if (onSeat && detailBean.getIsMicOn())
                    {
                        // Identification is restarted only when state, start time or end time
                        // changed. A repeated detail within the same round leaves the running
                        // identification alone. Since isSameState(null, x) is false, the first
                        // detail always starts it.
                        if (!isSameState(oldDetailBean, detailBean))
                        {
                            // The player whose id matches the detail's player field gets show
                            // identification (mode 0); every other seated user gets answer
                            // identification (mode 1).
                            if (self != null && detailBean.getPlayer() == self.getUserId())
                            {
                                startShowDetect();
                            }
                            else
                            {
                                startAnswerDetect();
                            }
                        }
                    }
                    else
                    {
                        stopShowDetect();
                        stopAnswerDetect();
                    }
                    break;
                default:
                    // Any state outside 1 to 7 goes only to debugThrow; the voice role set above
                    // still applies and the change event is still posted.
                    CommonUtil.debugThrow("Wrong state: " + detailBean.getState());
                    break;
            }
            // Null like info means neither this detail nor the previous one carried it, so a fetch
            // starts; updateLikeInfo skips it when a request for the same room is already pending.
            if (detailBean.getLikeInfo() == null)
            {
                updateLikeInfo();
            }
        }
        else
        {
            // 房间不存在
            voiceSDK.becomeAudience();
            // Leaving the room resets everything this class drives: audience role, closed mic, no
            // identification, and the pending like-info request cancelled so its result cannot
            // land on a later room.
            voiceSDK.closeMic();
            stopShowDetect();
            stopAnswerDetect();
            if (mLikeInfoDisposable != null)
            {
                mLikeInfoDisposable.disposable.dispose();
                mLikeInfoDisposable = null;
            }
        }
        // Posted even for null, so listeners also learn that the game is gone.
        getEventBus().post(new VoiceRoomGameGuessChangedEvent(detailBean));
    }

    public VoiceRoomGameGuessDetailBean getDetail()
    {
        return mDetailBean;
    }

    /**
     * Server notifications are forwarded unchanged to event bus subscribers.
     */
    void onRoomGameGuessPassed(RoomGameGuessPassedNotify notify)
    {
        getEventBus().post(notify);
    }

    void onRoomGameGuessShowed(RoomGameGuessShowedNotify notify)
    {
        getEventBus().post(notify);
    }

    /**
     * 模拟打麦状态
     */
    public Single<Boolean> openMic()
    {
        // Runs on the room scheduler, so the checks and the mDetailBean changes stay on the same
        // thread as the other room work.
        return Single.<Boolean>create(emitter ->
                {
                    if (mDetailBean == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    boolean onSeat = false;
                    for (DetailBean.PlayerBean playerBean : mDetailBean.getPlayers())
                    {
                        if (self != null && playerBean.getUser().getUserId() == self.getUserId())
                        {
                            onSeat = true;
                            break;
                        }
                    }
                    if (!onSeat)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_guess_switch_mic_error_not_on_seat)));
                        return;
                    }
                    // Idempotent: an already open mic succeeds without touching the SDK or
                    // identification.
                    if (mDetailBean.getIsMicOn())
                    {
                        emitter.onSuccess(true);
                        return;
                    }
                    DataCenter.getInstance().getVoiceSDK().openMic();
                    mDetailBean.setIsMicOn(true);
                    // Unlike setDetail, there is no isSameState check here: turning the mic on in
                    // state 4 always starts identification, because closeMic stopped it. The
                    // onSeat test is already known true at this point.
                    if (mDetailBean.getState() == 4 && onSeat)
                    {
                        if (self != null && mDetailBean.getPlayer() == self.getUserId())
                        {
                            startShowDetect();
                        }
                        else
                        {
                            startAnswerDetect();
                        }
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 模拟关麦状态
     */
    public Single<Boolean> closeMic()
    {
        // Mirror of openMic: errors when there is no game or the user is not seated, succeeds at
        // once when already muted, and otherwise closes the SDK mic and stops identification.
        return Single.<Boolean>create(emitter ->
                {
                    if (mDetailBean == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    boolean onSeat = false;
                    for (DetailBean.PlayerBean playerBean : mDetailBean.getPlayers())
                    {
                        if (self != null && playerBean.getUser().getUserId() == self.getUserId())
                        {
                            onSeat = true;
                            break;
                        }
                    }
                    if (!onSeat)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_guess_switch_mic_error_not_on_seat)));
                        return;
                    }
                    if (!mDetailBean.getIsMicOn())
                    {
                        emitter.onSuccess(true);
                        return;
                    }
                    DataCenter.getInstance().getVoiceSDK().closeMic();
                    mDetailBean.setIsMicOn(false);
                    stopShowDetect();
                    stopAnswerDetect();
                    emitter.onSuccess(true);
                })
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 修改座位数量
     *
     * @param num int 座位数量
     */
    public Single<Optional<ModifySeatsBean>> modifySeats(int num)
    {
        // Pattern shared by the room actions below: the lambda emits the current room id, or fails
        // with the room-not-exist message, and flatMap passes it to the guess Api. subscribeOn
        // places the room lookup on the room scheduler.
        return Single.<Long>create(emitter ->
                {
                    VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                    if (currentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> Api
                        .modifySeats(roomId, num)
                )
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 踢人
     *
     * @param guessedUserId long 用户ID
     */
    public Single<Optional<KickBean>> kick(long guessedUserId)
    {
        // Same room-id-then-Api pattern, targeting the user id passed in.
        return Single.<Long>create(emitter ->
                {
                    VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                    if (currentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> Api
                        .kick(roomId, guessedUserId)
                )
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 坐下
     *
     * @param seatNo int 座位号
     * @return Single<Optional<SitDownBean>>
     */
    public Single<Optional<SitDownBean>> sitDown(
            Integer seatNo,
            boolean readyNow
    )
    {
        // seatNo is a boxed Integer and is passed to the Api as given; readyNow is forwarded with
        // it in the same request.
        return Single.<Long>create(emitter ->
                {
                    VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                    if (currentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> Api
                        .sitDown(roomId,
                                seatNo,
                                readyNow
                        )
                )
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 站起
     *
     * @return Single<Optional<StandUpBean>>
     */
    public Single<Optional<StandUpBean>> standUp()
    {
        // Uses the room id alone, so the method reference passes the emitted id straight to
        // Api.standUp.
        return Single.<Long>create(emitter ->
                {
                    VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                    if (currentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(Api::standUp)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 准备
     *
     * @return Single<Optional<ReadyBean>>
     */
    public Single<Optional<ReadyBean>> ready()
    {
        // Same pattern as standUp, calling Api.ready with the room id.
        return Single.<Long>create(emitter ->
                {
                    VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                    if (currentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(Api::ready)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 取消准备
     *
     * @return Single<Optional<CancelReadyBean>>
     */
    public Single<Optional<CancelReadyBean>> cancelReady()
    {
        // Same pattern, calling Api.cancelReady with the room id.
        return Single.<Long>create(emitter ->
                {
                    VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                    if (currentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(Api::cancelReady)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 过
     *
     * @return Single<Optional<PassBean>>
     */
    public Single<Optional<PassBean>> pass()
    {
        // Same pattern, calling Api.pass with the room id.
        return Single.<Long>create(emitter ->
                {
                    VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                    if (currentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(Api::pass)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 送礼物点赞
     *
     * @return Single<LikeBean>
     */
    public Single<LikeBean> like()
    {
        // This part runs when like() is called, not when the Single is subscribed. The free flag
        // is cleared and listeners are told at once, even if the request later fails.
        if (mDetailBean != null)
        {
            if (mDetailBean.getLikeInfo() != null)
            {
                mDetailBean.getLikeInfo().setIsFree(false);
                getEventBus().post(new VoiceRoomGameGuessLikeInfoUpdatedEvent());
            }
        }
        return Single.<Long>create(emitter ->
                {
                    VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                    if (currentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler)
                .flatMap(c ->
                {
                    // The detail is checked again at subscribe time, because it may have been
                    // cleared or replaced since like() was called.
                    if (mDetailBean == null)
                    {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }
                    if (mDetailBean.getPlayer() == null)
                    {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_guess_like_error_no_player));
                    }
                    if (mDetailBean.getLikeInfo() == null)
                    {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_guess_like_error_no_gift_id));
                    }
                    // The gift id is read before the zip so that the notification built in map
                    // uses this value, even if mDetailBean changes while the requests are in
                    // flight.
                    long giftId = mDetailBean.getLikeInfo().getGiftId();
                    // The like request and the player's user lookup run together. Their results,
                    // the gift id and the room id travel to map as one Object array: index 0 is
                    // LikeBean, 1 is TUser, 2 is gift id, 3 is room id.
                    return Single
                            .zip(Api.like(c, mDetailBean.getPlayer()),
                                    UserRepository.getInstance().getUserInfoPreferLocal(mDetailBean.getPlayer()),
                                    (bean, sender) -> new Object[]{bean, sender, giftId, c}
                            );
                })
                .map(s ->
                {
                    LikeBean bean = (LikeBean) s[0];
                    // The variable named sender holds the player's user info, the one being liked;
                    // below it is set as the notification's receiver, while the local user is set
                    // as its sender.
                    TUser sender = (TUser) s[1];
                    long giftId = (long) s[2];
                    long roomId = (long) s[3];
                    if (sender != null)
                    {
                        VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // The notification is built only when the user is still in the room the
                        // like was sent from, so it is not shown in a room entered since then.
                        if (self != null && currentRoom != null && currentRoom.getRoom().getId() == roomId)
                        {
                            ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
                            if (gift == null)
                            {
                                // The configured gift must exist locally; if it does not, an Error
                                // ends the chain and no notification is built.
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            // The response must hold at least one receiver; only the first one
                            // supplies the gift id and price shown, and an empty array throws
                            // ArrayIndexOutOfBoundsException.
                            LikeBean.ReceiverBean receiverBean = bean.getReceivers()[0];
                            RoomSendGiftNotify giftNotify = new RoomSendGiftNotify();
                            // 房间送礼通知类型
                            giftNotify.setType(Constants.TYPE_ROOM_SEND_GIFT);
                            giftNotify.setTime(CommonRepository.getInstance().getServerTime());
                            RoomSendGiftNotify.RoomSendGiftData giftData = new RoomSendGiftNotify.RoomSendGiftData();
                            giftData.setSender(self);
                            GiftBaseInfo gift_ = new GiftBaseInfo();
                            gift_.setId(receiverBean.getGiftId());
                            giftData.setGift(gift_);
                            // A like always counts as a single gift.
                            giftData.setAmount(1);
                            giftData.setReceiver(sender);
                            giftData.setPrice(receiverBean.getPrice());
                            giftData.setLottery(bean.getLottery());
                            // For configured gifts of type 2, the notification keeps the
                            // configured gift id as the source gift, while the main gift id comes
                            // from the server's receiver entry.
                            if (gift.getType() == 2)
                            {
                                GiftBaseInfo srcGift = new GiftBaseInfo();
                                srcGift.setId(giftId);
                                giftData.setSrcGift(srcGift);
                            }
                            giftNotify.setData(giftData);
                            // Passed on as a room gift notification, so a like is shown through
                            // the same path as an ordinary gift.
                            VoiceRoomRepository.getInstance().handleSendGiftNotify(giftNotify, false);
                        }
                    }
                    return bean;
                });
    }

    /**
     * 切换座位
     *
     * @return Single<Optional<ChangeSeatBean>>
     */
    public Single<Optional<ChangeSeatBean>> changeSeat(int to)
    {
        // Same room-id-then-Api pattern; to is the target seat number.
        return Single.<Long>create(emitter ->
                {
                    VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                    if (currentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> Api
                        .changeSeat(
                                roomId,
                                to
                        )
                )
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * 获取房间在线用户
     *
     * @return Single<VoiceRoomGameGuessOnlineBean>
     */
    public Single<VoiceRoomGameGuessOnlineBean> getOnlineUsers()
    {
        // Requests page 1 with Integer.MAX_VALUE as the page size, so the whole online list
        // arrives in one call.
        return Single.<Long>create(emitter ->
                {
                    VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                    if (currentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.common.Api
                        .userOnlineList(roomId, 1, Integer.MAX_VALUE)
                        .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                        .map(bean ->
                        {
                            VoiceRoomGameGuessOnlineBean online = new VoiceRoomGameGuessOnlineBean();
                            VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
                            // If the room changed or the game ended while the request ran, both
                            // lists are returned empty rather than split against stale players.
                            if (currentRoom != null && mDetailBean != null && currentRoom.getRoom().getId() == roomId)
                            {
                                // Player user ids go into a set so each online user is sorted in
                                // constant time. For example, with players {7, 9} and online users
                                // 7, 8, 9, the result is players [7, 9] and audiences [8].
                                Set<Long> playerIds = new HashSet<>(mDetailBean.getPlayers().size());
                                for (DetailBean.PlayerBean playerBean : mDetailBean.getPlayers())
                                {
                                    playerIds.add(playerBean.getUser().getUserId());
                                }
                                List<TUser> players = new ArrayList<>();
                                List<TUser> audiences = new ArrayList<>();
                                for (TUser t : bean.getUsers())
                                {
                                    if (playerIds.contains(t.getUserId()))
                                    {
                                        players.add(t);
                                    }
                                    else
                                    {
                                        audiences.add(t);
                                    }
                                }
                                online.setPlayers(players);
                                online.setAudiences(audiences);
                            }
                            else
                            {
                                online.setPlayers(new ArrayList<>());
                                online.setAudiences(new ArrayList<>());
                            }
                            return online;
                        })
                )
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Two details belong to the same round when both are the same reference, or both are non-null
     * with equal state, state start time and state end time. Exactly one null gives false.
     */
    private boolean isSameState(VoiceRoomGameGuessDetailBean left, VoiceRoomGameGuessDetailBean right)
    {
        if (left == right)
        {
            return true;
        }
        if (left == null || right == null)
        {
            return false;
        }
        return left.getState() == right.getState()
                && left.getStateStartTime() == right.getStateStartTime()
                && left.getStateEndTime() == right.getStateEndTime();
    }

    /**
     * Stops first so a new identification never overlaps a running one; it reads topic and topic
     * id from mDetailBean, so the caller must set that first.
     */
    private void startShowDetect()
    {
        stopShowDetect();
        // 0: 表演识别
        AudioIdentifyManager.getInstance().startIdentify(0, mDetailBean.getTopic(), mDetailBean.getTopicId());
    }

    /**
     * Show and answer identification both stop through the same stopIdentify call, so either stop
     * method ends whatever identification is running.
     */
    private void stopShowDetect()
    {
        AudioIdentifyManager.getInstance().stopIdentify();
    }

    /**
     * Same as startShowDetect but in answer mode; it also requires mDetailBean to be non-null.
     */
    private void startAnswerDetect()
    {
        stopAnswerDetect();
        // 1: 答题识别
        AudioIdentifyManager.getInstance().startIdentify(1, mDetailBean.getTopic(), mDetailBean.getTopicId());
    }

    private void stopAnswerDetect()
    {
        AudioIdentifyManager.getInstance().stopIdentify();
    }

    /**
     * Fetches the like gift info and then its goods price for the current room, storing both on
     * mDetailBean. Only one request per room object may be pending.
     */
    private void updateLikeInfo()
    {
        VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (roomDetail == null)
        {
            // With no current room, any pending request is cancelled and nothing is fetched.
            if (mLikeInfoDisposable != null)
            {
                mLikeInfoDisposable.disposable.dispose();
                mLikeInfoDisposable = null;
            }
            return;
        }
        if (mLikeInfoDisposable != null)
        {
            // A pending request for the same room object, compared by reference, is left to
            // finish; a request for another room is cancelled and replaced.
            if (mLikeInfoDisposable.roomDetail == roomDetail)
            {
                return;
            }
            mLikeInfoDisposable.disposable.dispose();
            mLikeInfoDisposable = null;
        }
        mLikeInfoDisposable = new LikeInfoDisposable();
        mLikeInfoDisposable.roomDetail = roomDetail;
        mLikeInfoDisposable.disposable = Api
                .likeInfo()
                .flatMap(bean ->
                        com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api
                                .giftGoods(Collections.singletonList(bean.getGiftId()))
                                .map(s -> new Object[]{bean, s.getGifts()[0].getGoods()})
                )
                .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                .subscribe(s ->
                {
                    // Cleared first so that a later updateLikeInfo call can start a new fetch even
                    // if the result below is discarded.
                    mLikeInfoDisposable = null;
                    LikeInfoBean bean = (LikeInfoBean) s[0];
                    GoodsInfoBean goodsInfoBean = (GoodsInfoBean) s[1];
                    // The result is applied only if the room is still the one the request started
                    // for; otherwise it is dropped.
                    if (roomDetail == VoiceRoomRepository.getInstance().getCurrentRoom())
                    {
                        if (mDetailBean != null)
                        {
                            mDetailBean.setLikeInfo(bean);
                            if (goodsInfoBean == null)
                            {
                                // Missing goods info gives a price of 0.0 rather than leaving the
                                // old price in place.
                                mDetailBean.setLikeGiftPrice(0.0);
                            }
                            else
                            {
                                mDetailBean.setLikeGiftPrice(goodsInfoBean.getPrice());
                            }
                            getEventBus().post(new VoiceRoomGameGuessLikeInfoUpdatedEvent());
                        }
                    }
                }, e ->
                {
                    // On failure the slot is freed so that the next detail with no like info tries
                    // again; the error is only logged.
                    mLikeInfoDisposable = null;
                    Log.e(TAG, "updateLikeInfo exception", e);
                });
    }

    /**
     * Called when show identification succeeds. Identification is stopped first, so no second
     * result arrives for this round, and the elapsed time is sent to the server.
     */
    @Override
    public void onShowed(String text, int consumedTime)
    {
        stopShowDetect();
        VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (currentRoom != null)
        {
            // Fire-and-forget: a success is ignored and a failure is only logged; the game state
            // changes only through later details.
            Api
                    .show(currentRoom.getRoom().getId(), consumedTime)
                    .subscribe(Functions.emptyConsumer(),
                            e -> Log.e(TAG, "show exception", e));
        }
    }

    /**
     * Answer counterpart of onShowed: it stops identification and reports the elapsed time through
     * Api.answer.
     */
    @Override
    public void onAnswered(String text, int consumedTime)
    {
        stopAnswerDetect();
        VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (currentRoom != null)
        {
            Api
                    .answer(currentRoom.getRoom().getId(), consumedTime)
                    .subscribe(Functions.emptyConsumer(),
                            e -> Log.e(TAG, "answer exception", e));
        }
    }

    /**
     * Pairs a pending like-info request with the room it was started for. The room is compared by
     * reference to skip a duplicate fetch and to discard a stale result.
     */
    private static class LikeInfoDisposable
    {
        public VoiceRoomDetailBean roomDetail;
        public Disposable disposable;
    }
}
