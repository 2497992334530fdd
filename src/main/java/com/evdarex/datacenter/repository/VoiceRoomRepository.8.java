package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.notify.MessageExpressNotify;
import com.evdarex.datacenter.notify.MessageTextNotify;
import com.evdarex.datacenter.notify.RoomAllMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomBackgroundChangedNotify;
import com.evdarex.datacenter.notify.RoomBlackListOperatedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyOperatedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterOperatedNotify;
import com.evdarex.datacenter.notify.RoomCounterOperatedNotify;
import com.evdarex.datacenter.notify.RoomDismissedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessChangedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessPassedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessShowedNotify;
import com.evdarex.datacenter.notify.RoomGameSingChangedNotify;
import com.evdarex.datacenter.notify.RoomHotChangedNotify;
import com.evdarex.datacenter.notify.RoomMicUseTypeChangedNotify;
import com.evdarex.datacenter.notify.RoomModeChangedNotify;
import com.evdarex.datacenter.notify.RoomNameChangedNotify;
import com.evdarex.datacenter.notify.RoomNoticeChangedNotify;
import com.evdarex.datacenter.notify.RoomOnlineNumChangedNotify;
import com.evdarex.datacenter.notify.RoomPKPunishmentChangedNotify;
import com.evdarex.datacenter.notify.RoomPKStateChangedNotify;
import com.evdarex.datacenter.notify.RoomPasswordOperatedNotify;
import com.evdarex.datacenter.notify.RoomPublicScreenOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatBossOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatDressChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatLockOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatNumChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatScoreChangedNotify;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.RoomTimerOperatedNotify;
import com.evdarex.datacenter.notify.RoomTimerTimeAddedNotify;
import com.evdarex.datacenter.notify.RoomTopicChangedNotify;
import com.evdarex.datacenter.notify.RoomUserChatBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.RoomUserKickedNotify;
import com.evdarex.datacenter.notify.RoomUserRoleChangedNotify;
import com.evdarex.datacenter.notify.RoomWillDismissNotify;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.TypedSeatDressBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageRoomNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageTextBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageUserEnterBean;
import com.evdarex.datacenter.utils.DressUtil;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.datacenter.utils.MusicPlayer;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG;
    /**
     * A single-thread scheduler, so notifications and the game-detail fetches below are applied
     * one at a time, in the order they arrive, and never race on mCurrentRoom.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private VoiceRoomDetailBean mCurrentRoom;

    /**
     * Applies incoming room MQTT notifications to the cached current room
     * and forwards them on the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMQTTTNotify(MQTTEvent event) {
        // The handler returns at once. The parsing, the room updates and the event-bus posts all
        // run later on mScheduler, not on the main thread.
        Completable.create(emitter -> {
            // Read the field once so that every branch works on the same room, even if
            // mCurrentRoom is replaced while this runs.
            VoiceRoomDetailBean room = mCurrentRoom;
            // When no room is open, every notification is dropped without error.
            if (room == null) {
                emitter.onComplete();
                return;
            }
            long roomId = MQTTUtil.getVoiceRoomIdFromVoiceRoomTopic(event.getTopic());
            // Messages whose topic names another room are ignored, so a late message from a room
            // already left cannot change the current one.
            if (room.getRoom().getId() != roomId) {
                emitter.onComplete();
                return;
            }
            int type;
            // Only the "type" field is read here. Each case below parses the full message again
            // into its own notify class.
            try {
                JSONObject data = new JSONObject(event.getMessage());
                type = data.getInt("type");
            } catch (JSONException e) {
                // Malformed JSON skips every update and post. The error reaches the log handler on
                // the last line of this method.
                emitter.onError(e);
                return;
            }
            // Fetched once per message. Only the mic-ban and blacklist cases use it.
            IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
            switch (type) {
                case 3014: {
                    // An emotion message starts with its animation not completed, so it is
                    // expected to be played once.
                    MessageExpressNotify notify = new Gson().fromJson(event.getMessage(), MessageExpressNotify.class);
                    long id = generateMessageId();
                    VoiceRoomMessageEmotionBean msg = new VoiceRoomMessageEmotionBean();
                    msg.setId(id);
                    msg.setTime(notify.getTime());
                    msg.setFrom(notify.getData().getSender());
                    msg.setEmotion(notify.getData().getType());
                    msg.setAnimationCompleted(false);
                    msg.setDresses(DressUtil.resolveTypedDresses(notify.getData().getDresses()));
                    addMessage(msg);
                    getEventBus().post(notify);
                }
                break;

                case 3015: {
                    MessageTextNotify notify = new Gson().fromJson(event.getMessage(), MessageTextNotify.class);
                    long id = generateMessageId();
                    VoiceRoomMessageTextBean msg = new VoiceRoomMessageTextBean();
                    msg.setId(id);
                    msg.setTime(notify.getTime());
                    msg.setFrom(notify.getData().getSender());
                    msg.setContent(notify.getData().getContent());
                    msg.setDresses(DressUtil.resolveTypedDresses(notify.getData().getDresses()));
                    addMessage(msg);
                    getEventBus().post(notify);
                }
                break;

                case 4003: {
                    RoomSeatMicOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatMicOperatedNotify.class);
                    // Seats are matched by user id, not seat number. Only the first seat holding
                    // that user changes, and if the user holds no seat only the post happens.
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getUser() != null && seat.getUser().getUserId() == notify.getData().getUser().getUserId()) {
                            // Type 1 marks the mic as off and any other type marks it on.
                            seat.setIsMicOff(1 == notify.getData().getType());
                            break;
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4028: {
                    RoomUserEnterLeaveNotify notify = new Gson().fromJson(event.getMessage(), RoomUserEnterLeaveNotify.class);
                    // Only type 0 adds a chat-list entry. Every other type is still posted.
                    if (notify.getData().getType() == 0) {
                        long id = generateMessageId();
                        VoiceRoomMessageUserEnterBean msg = new VoiceRoomMessageUserEnterBean();
                        msg.setId(id);
                        msg.setTime(notify.getTime());
                        msg.setUser(notify.getData().getUser());
                        addMessage(msg);
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4025: {
                    RoomUserChatBanOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomUserChatBanOperatedNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    // Only the own chat-ban flag is stored. Bans on other users are just
                    // forwarded.
                    if (selfInfo != null && selfInfo.getUserId() == notify.getData().getUser().getUserId()) {
                        room.getMy().setIsChatBan(1 == notify.getData().getType());
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4004: {
                    RoomSeatLockOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatLockOperatedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getSeatNo() == notify.getData().getSeat()) {
                            // The lock flag is set for type 0 and cleared for any other type. The
                            // seat is matched by seat number.
                            seat.setIsLock(notify.getData().getType() == 0);
                            break;
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4005: {
                    RoomSeatScoreChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatScoreChangedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getUser() != null && seat.getUser().getUserId() == notify.getData().getUser().getUserId()) {
                            // The amount replaces the seat count. It is not added to it.
                            seat.setCount(notify.getData().getAmount());
                            break;
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4026: {
                    RoomUserRoleChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomUserRoleChangedNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo != null && selfInfo.getUserId() == notify.getData().getUser().getUserId()) {
                        // Only the own role is stored. Role changes for other users are just
                        // forwarded.
                        room.getMy().setRole(notify.getData().getType());
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4027: {
                    RoomHotChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomHotChangedNotify.class);
                    room.getRoom().setHot(notify.getData().getHot());
                    getEventBus().post(notify);
                }
                break;

                case 4001: {
                    RoomSeatBossOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatBossOperatedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getSeatNo() == notify.getData().getSeat()) {
                            // Here too type 0 sets the flag, matched by seat number.
                            seat.setIsBoss(notify.getData().getType() == 0);
                            break;
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4011: {
                    RoomTopicChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomTopicChangedNotify.class);
                    room.getRoom().setTopic(notify.getData().getTopic().getName());
                    getEventBus().post(notify);
                }
                break;

                case 4035: {
                    RoomUserKickedNotify notify = new Gson().fromJson(event.getMessage(), RoomUserKickedNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo != null && selfInfo.getUserId() == notify.getData().getUser().getUserId()) {
                        // Leaving starts only when the own user is the one kicked. The leave runs
                        // on its own subscription, and the kick notice is posted without waiting
                        // for it to finish.
                        leaveRoom(4).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoom exception", e));
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4020: {
                    RoomWillDismissNotify notify = new Gson().fromJson(event.getMessage(), RoomWillDismissNotify.class);
                    room.getRoom().setEndTime(notify.getData().getTime());
                    getEventBus().post(notify);
                }
                break;

                case 4009: {
                    RoomTimerTimeAddedNotify notify = new Gson().fromJson(event.getMessage(), RoomTimerTimeAddedNotify.class);
                    room.getRoom().setTimerEndTime(notify.getData().getEndTime());
                    getEventBus().post(notify);
                }
                break;

                case 4039: {
                    RoomGameGuessChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomGameGuessChangedNotify.class);
                    // The mic flag is local state, so it is carried over from the previous detail.
                    // It defaults to on when no detail exists yet.
                    VoiceRoomGameGuessDetailBean detail = VoiceRoomGameGuessRepository.getInstance().getDetail();
                    boolean isMicOn = true;
                    if (detail != null) {
                        isMicOn = detail.getIsMicOn();
                    }
                    // This case posts nothing on the event bus. Listeners learn of the change only
                    // through the guess repository.
                    VoiceRoomGameGuessRepository.getInstance().setDetail(convertGuessDetail(notify.getData(), isMicOn));
                }
                break;

                case 4030: {
                    RoomMicUseTypeChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomMicUseTypeChangedNotify.class);
                    room.getRoom().setMicUseType(notify.getData().getType());
                    getEventBus().post(notify);
                }
                break;

                case 4023: {
                    RoomSeatMicBanOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatMicBanOperatedNotify.class);
                    // The seat is remembered so that unbanning can check whether that seat's own
                    // mic-off flag is set.
                    VoiceRoomDetailBean.SeatBean target = null;
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getUser() != null && seat.getUser().getUserId() == notify.getData().getUser().getUserId()) {
                            seat.setIsMicBan(1 == notify.getData().getType());
                            target = seat;
                            break;
                        }
                    }
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo != null && selfInfo.getUserId() == notify.getData().getUser().getUserId()) {
                        // For the own user, a ban (type 1) always closes the mic. On unban the mic
                        // is reopened only if the seat is not marked mic-off.
                        if (1 == notify.getData().getType()) {
                            voiceSDK.closeMic();
                        } else if (!Objects.requireNonNull(Objects.requireNonNull(target).getIsMicOff())) {
                            voiceSDK.openMic();
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4029: {
                    RoomNameChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomNameChangedNotify.class);
                    room.getRoom().setName(notify.getData().getName());
                    getEventBus().post(notify);
                }
                break;

                case 4015: {
                    RoomNoticeChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomNoticeChangedNotify.class);
                    room.getRoom().setNotice(notify.getData().getNotice());
                    // The stored notice is always replaced, even by an empty one. A chat-list
                    // entry is added only when the notice is not empty.
                    if (!TextUtils.isEmpty(notify.getData().getNotice())) {
                        long id = generateMessageId();
                        VoiceRoomMessageRoomNoticeBean msg = new VoiceRoomMessageRoomNoticeBean();
                        msg.setId(id);
                        msg.setTime(notify.getTime());
                        msg.setContent(notify.getData().getNotice());
                        addMessage(msg);
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4021: {
                    RoomDismissedNotify notify = new Gson().fromJson(event.getMessage(), RoomDismissedNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    // The code passed to leaveRoom depends on whether the own user dismissed the
                    // room. Every other user gets code 2.
                    if (selfInfo != null && notify.getData().getUserId() == selfInfo.getUserId()) {
                        leaveRoom(0).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoom exception", e));
                    } else {
                        leaveRoom(2).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoom exception", e));
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4008: {
                    RoomTimerOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomTimerOperatedNotify.class);
                    // Type 0 sets the timer end time, and any other type clears it to 0.
                    if (notify.getData().getType() == 0) {
                        room.getRoom().setTimerEndTime(notify.getData().getEndTime());
                    } else {
                        room.getRoom().setTimerEndTime(0L);
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4019: {
                    RoomPasswordOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomPasswordOperatedNotify.class);
                    // Type 0 means a password is now set.
                    room.getRoom().setHasPassword(notify.getData().getType() == 0);
                    getEventBus().post(notify);
                }
                break;

                case 4017: {
                    TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    RoomBlackListOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBlackListOperatedNotify.class);
                    // This case compares against the user record from the local store, while the
                    // other own-user checks use the self info.
                    if (selfUser != null && selfUser.getUserId() == notify.getData().getUser().getUserId()) {
                        if (notify.getData().getType() == 0) {
                            // Being blacklisted also drops the own user to audience in the voice
                            // SDK. Removal from the list only clears the flag and does not restore
                            // any role.
                            voiceSDK.becomeAudience();
                            room.getMy().setIsBlack(true);
                        } else {
                            room.getMy().setIsBlack(false);
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4007: {
                    RoomCounterOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomCounterOperatedNotify.class);
                    // An unknown counter type is only logged, and the notify is still posted.
                    switch (notify.getData().getType()) {
                        // counter opened
                        case 0:
                            room.getRoom().setIsCounterOpen(true);
                            break;

                        // counter closed, scores reset
                        case 1:
                            room.getRoom().setIsCounterOpen(false);
                            for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                                seat.setCount(0L);
                            }
                            break;

                        // scores cleared
                        case 2:
                            for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                                seat.setCount(0L);
                            }
                            break;

                        default:
                            Log.e(TAG, "wrong type: " + notify.getData().getType());
                            break;
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4012: {
                    RoomBroadcasterApplyNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterApplyNotify.class);
                    getEventBus().post(notify);
                }
                break;

                case 4013: {
                    RoomBroadcasterApplyOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterApplyOperatedNotify.class);
                    getEventBus().post(notify);
                }
                break;

                case 4014: {
                    RoomBroadcasterOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterOperatedNotify.class);
                    getEventBus().post(notify);
                }
                break;

                case 4037: {
                    RoomModeChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomModeChangedNotify.class);
                    // Mode and game are stored before the branches, so the room holds the new
                    // values even when a branch rejects them.
                    room.setMode(notify.getData().getMode());
                    room.setGame(notify.getData().getGame());
                    switch (notify.getData().getMode()) {
                        // normal mode
                        case 0:
                            // Leaving game mode clears the sing detail but leaves the guess detail
                            // as it is.
                            MusicPlayer.getInstance().on();
                            VoiceRoomGameSingRepository.getInstance().setDetail(null);
                            break;

                        // game mode
                        case 1:
                            // Music is turned off for every game. The detail is then fetched
                            // afresh rather than taken from the notify.
                            MusicPlayer.getInstance().off();
                            switch (notify.getData().getGame().getId()) {
                                // sing game
                                case 1:
                                    // The fetched detail is applied on mScheduler after this
                                    // notification is done, so later notifications can be handled
                                    // before it arrives. The mic starts on and nothing is
                                    // submitted.
                                    com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.detail(roomId)
                                            .observeOn(mScheduler)
                                            .subscribe(detailBean -> VoiceRoomGameSingRepository.getInstance().setDetail(convertSingDetail(detailBean, true, 0, null))
                                                    , e -> Log.e(TAG, "fetchDetail exception", e));
                                    break;

                                // guess game
                                case 2:
                                    com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.detail(roomId)
                                            .observeOn(mScheduler)
                                            .subscribe(detailBean -> VoiceRoomGameGuessRepository.getInstance().setDetail(convertGuessDetail(detailBean, true))
                                                    , e -> Log.e(TAG, "fetchDetail exception", e));
                                    break;

                                default:
                                    // debugThrow is used for unknown game ids and modes. The
                                    // notify is still posted afterwards, unless that call throws.
                                    CommonUtil.debugThrow("Wrong game id: " + notify.getData().getGame().getId());
                                    break;
                            }
                            break;

                        default:
                            CommonUtil.debugThrow("Wrong mode: " + notify.getData().getMode());
                            break;
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4038: {
                    RoomGameSingChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomGameSingChangedNotify.class);
                    VoiceRoomGameSingDetailBean oldGameSingDetail = VoiceRoomGameSingRepository.getInstance().getDetail();
                    // Defaults for when no sing detail exists: nothing submitted, mic on, no
                    // recording path.
                    int submitState = 0;
                    boolean isMicOn = true;
                    String audioRecordingFilePath = null;
                    if (oldGameSingDetail != null) {
                        isMicOn = oldGameSingDetail.getIsMicOn();
                        submitState = oldGameSingDetail.getSubmitState();
                        audioRecordingFilePath = oldGameSingDetail.getAudioRecordingFilePath();
                    }

                    com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean detail = notify.getData();
                    // a submitted state is kept only while the own song is in state 6
                    if (submitState == 2) {
                        switch (detail.getState()) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 7:
                            case 8:
                            case 9:
                                submitState = 0;
                                break;

                            case 6:
                                TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                // With no local user record the state is reset, because ownership
                                // cannot be confirmed.
                                if (tUser == null || detail.getSinger() != tUser.getUserId()) {
                                    submitState = 0;
                                }
                                break;

                            default:
                                CommonUtil.debugThrow("Wrong state: " + notify.getData().getState());
                                break;
                        }
                    }

                    // The mic flag and recording path always carry over from the previous detail.
                    // Like the guess case, nothing is posted on the event bus.
                    VoiceRoomGameSingRepository.getInstance().setDetail(convertSingDetail(detail, isMicOn, submitState, audioRecordingFilePath));
                }
                break;

                case 4000: {
                    RoomSendGiftNotify notify = new Gson().fromJson(event.getMessage(), RoomSendGiftNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    // Gifts sent by the own user are skipped here. Without self info, every gift
                    // is handled. Nothing is posted in this case itself.
                    if (selfInfo == null || notify.getData().getSender().getUserId() != selfInfo.getUserId()) {
                        handleSendGiftNotify(notify, false);
                    }
                }
                break;

                case 4006: {
                    RoomPKStateChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomPKStateChangedNotify.class);
                    // The whole PK state is overwritten field by field on the existing PK object,
                    // which is kept.
                    DetailBean.PKBean pk = room.getPk();
                    pk.setPhase(notify.getData().getState());
                    pk.setStartTime(notify.getData().getStartTime());
                    pk.setEndTime(notify.getData().getEndTime());
                    pk.setResult(notify.getData().getResult());
                    pk.setRedNum(notify.getData().getRedNum());
                    pk.setBlueNum(notify.getData().getBlueNum());
                    getEventBus().post(notify);
                }
                break;

                case 4010: {
                    RoomPublicScreenOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomPublicScreenOperatedNotify.class);
                    // Type 0 opens the public screen, and any other type closes it.
                    room.getRoom().setIsScreenOpen(notify.getData().getType() == 0);
                    getEventBus().post(notify);
                }
                break;

                case 4016: {
                    RoomOnlineNumChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomOnlineNumChangedNotify.class);
                    room.getRoom().setOnlineNum(notify.getData().getNum());
                    getEventBus().post(notify);
                }
                break;

                case 4018: {
                    RoomAllMicOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomAllMicOperatedNotify.class);
                    // Type 1 bans all mics in the room flag. Seats are not touched.
                    room.getRoom().setIsMicBan(1 == notify.getData().getType());
                    getEventBus().post(notify);
                }
                break;

                case 4022: {
                    RoomBackgroundChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomBackgroundChangedNotify.class);
                    room.getRoom().setBgImg(notify.getData().getUrl());
                    getEventBus().post(notify);
                }
                break;

                case 4024: {
                    RoomPKPunishmentChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomPKPunishmentChangedNotify.class);
                    room.getPk().setPunish(notify.getData().getPunish());
                    getEventBus().post(notify);
                }
                break;

                case 4033: {
                    RoomSendGiftAllMicNotify notify = new Gson().fromJson(event.getMessage(), RoomSendGiftAllMicNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    // Same filter as the single gift case: all-mic gifts from the own user are
                    // skipped.
                    if (selfInfo == null || notify.getData().getSender().getUserId() != selfInfo.getUserId()) {
                        handleSendGiftAllMicNotify(notify);
                    }
                }
                break;

                case 4034: {
                    RoomSeatNumChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatNumChangedNotify.class);
                    // The notify lists the seats without the first one, which the current room
                    // supplies. get(0) throws if the room has no seats.
                    List<VoiceRoomDetailBean.SeatBean> seats = resolveSeats(notify.getData().getSeats());
                    // the first seat is kept from the current room
                    seats.add(room.getSeats().get(0));
                    // Sorting restores seat order after the first seat was appended at the end.
                    Collections.sort(seats);
                    // The stored count excludes the first seat. For example, 8 seats from the
                    // notify plus the kept one gives 9 entries and a count of 8.
                    room.getRoom().setSeat(seats.size() - 1);
                    room.setSeats(seats);
                    getEventBus().post(notify);
                }
                break;

                case 4036: {
                    RoomSeatDressChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatDressChangedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getUser() != null && seat.getUser().getUserId() == notify.getData().getUser().getUserId()) {
                            // drop the dress of the same type; on type 0 put the new one on
                            int size = seat.getSeatDresses().size();
                            // Only the first dress of that type is removed. Breaking right after
                            // remove keeps the cached size and index from going stale.
                            for (int i = 0; i < size; i++) {
                                TypedSeatDressBean dress = seat.getSeatDresses().get(i);
                                if (dress.getType() == notify.getData().getDressType()) {
                                    seat.getSeatDresses().remove(i);
                                    break;
                                }
                            }
                            // Type 0 puts the new dress on. Any other type only takes off the old
                            // one.
                            if (notify.getData().getType() == 0) {
                                SeatDressBaseInfo seatDress = notify.getData().getSeatDress();
                                seat.getSeatDresses().add(DressUtil.resolveTypedSeatDress(seatDress));
                            }
                            break;
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                case 4040: {
                    RoomGameGuessShowedNotify notify = new Gson().fromJson(event.getMessage(), RoomGameGuessShowedNotify.class);
                    // The guess repository applies these two itself. No post happens here.
                    VoiceRoomGameGuessRepository.getInstance().onRoomGameGuessShowed(notify);
                }
                break;

                case 4041: {
                    RoomGameGuessPassedNotify notify = new Gson().fromJson(event.getMessage(), RoomGameGuessPassedNotify.class);
                    VoiceRoomGameGuessRepository.getInstance().onRoomGameGuessPassed(notify);
                }
                break;

            }
            // Unknown types fall through to here and complete without changing or posting
            // anything.
            emitter.onComplete();
        }).subscribeOn(mScheduler).subscribe(() -> {}, e -> Log.e(TAG, "onMQTTTNotify exception", e));
    }

    /**
     * Fixed limit of 200 characters per chat message.
     */
    public int getMaxMessageLength(){
        return 200;
    }

}
