/*
 * Keeps the client-side state of the sing game in a voice room and drives the voice SDK from it.
 * setDetail receives each new game detail, carries over locally fetched like info and the
 * recording path, then sets the SDK role, microphone, backing track and audio recording to match
 * the game state, and posts a change event. The public actions resolve the current room id when
 * subscribed, fail if there is no room, and then call the sing HTTP API on the voice room
 * scheduler. Recording and song identification feed submitResult and an advance timer, which
 * report a result to the server only while the game is still in the turn the recording was made
 * for.
 */
package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.PathUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGameSingChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingIsSubmitStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingLikeInfoUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.CancelReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ChangeSeatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ModifySeatsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReqSingBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.SitDownBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.StandUpBean;
import com.evdarex.datacenter.manager.SongIdentifyManager;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingOnlineBean;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class VoiceRoomGameSingRepository extends BaseRepository {
    private static final String TAG = "VoiceRoomGameSingRepository";
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile VoiceRoomGameSingRepository sInstance = null;

    /**
     * Pending one-shot timer that identifies the recording shortly before a singing turn ends;
     * null when none is scheduled. startAdvanceTimer replaces it and stopAdvanceTimer disposes it.
     */
    private @SuppressWarnings("all") Disposable mAdvanceTimer;
    /**
     * Latest detail given to setDetail, or null outside a sing game. Lambdas in the methods below
     * read this field when they run, not when the method was called.
     */
    private VoiceRoomGameSingDetailBean mDetailBean;
    /**
     * The like info request in flight together with the room it was started for; null when no
     * request is running.
     */
    private LikeInfoDisposable mLikeInfoDisposable;
    /**
     * URL currently mixed into the voice stream as the backing track, or null when nothing plays;
     * lets playSong skip restarting the same track.
     */
    private String mPlayingSong;

    /**
     * Private so that instances come only from getInstance.
     */
    private VoiceRoomGameSingRepository() {
    }

    /**
     * The outer null check avoids taking the lock once the instance exists; the inner check stops
     * two threads that both saw null from creating two instances.
     */
    public static VoiceRoomGameSingRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomGameSingRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomGameSingRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Installs a new game detail and brings the voice SDK in line with it. Passing null clears the
     * game: the SDK returns to audience with the mic closed, the like request and timer stop, and
     * recorded files are removed in the background. In both cases the change event is posted last,
     * after the fields and SDK are updated, so listeners read the new detail.
     */
    void setDetail(VoiceRoomGameSingDetailBean detailBean) {
        final VoiceRoomGameSingDetailBean oldDetailBean = mDetailBean;
        // Like info and like gift price are fetched locally rather than sent with the detail, so
        // they are copied from the previous detail; without this every update would drop them and
        // trigger another fetch through updateLikeInfo below.
        if (mDetailBean != null && detailBean != null) {
            detailBean.setLikeInfo(mDetailBean.getLikeInfo());
            detailBean.setLikeGiftPrice(mDetailBean.getLikeGiftPrice());
            // The recording path is kept only when state, start time and end time all match,
            // meaning the same singing turn, so a repeated update does not restart a recording in
            // progress; a new turn gets a new path in state 6.
            if (isSameState(mDetailBean, detailBean)) {
                detailBean.setAudioRecordingFilePath(mDetailBean.getAudioRecordingFilePath());
            }
        }
        mDetailBean = detailBean;
        final IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        if (detailBean != null) {
            final TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();

            // The loop stops at the first seat whose user id equals the local user's; with no
            // local user every comparison is false and the user stays audience.
            boolean isOnSeat = false;
            for (final DetailBean.PlayerBean player : detailBean.getPlayers()) {
                if (isOnSeat) {
                    break;
                }
                isOnSeat = (selfUserInfo != null && player.getUser().getUserId() == selfUserInfo.getUserId());
            }
            if (isOnSeat) {
                voiceSDK.becomeBroadcaster();
            } else {
                voiceSDK.becomeAudience();
            }
            // State numbers come from the server detail. Every branch except 6 clears the
            // recording path and stops recording and the advance timer, so only state 6 can
            // record, and only states 4 and 5 play the backing track.
            switch (detailBean.getState()) {
                case 1:
                case 2:
                case 9:
                    // The mic follows the stored flag here; openMic and closeMic change that flag,
                    // and they accept only these same three states.
                    if (detailBean.getIsMicOn()) {
                        voiceSDK.openMic();
                    } else {
                        voiceSDK.closeMic();
                    }
                    stopSong();
                    detailBean.setAudioRecordingFilePath(null);
                    voiceSDK.stopAudioRecording();
                    stopAdvanceTimer();
                    break;
                case 3:
                case 7:
                case 8:
                    voiceSDK.closeMic();
                    stopSong();
                    detailBean.setAudioRecordingFilePath(null);
                    voiceSDK.stopAudioRecording();
                    stopAdvanceTimer();
                    break;
                case 4:
                case 5:
                    voiceSDK.closeMic();
                    // The song path is joined onto the configured file server URL; requireNonNull
                    // fails at once if the API config was never loaded. A repeat of the URL
                    // already playing is ignored by playSong, so repeated updates in states 4 and
                    // 5 do not restart the track.
                    playSong(CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), detailBean.getSong().getSys().getUrl()));
                    detailBean.setAudioRecordingFilePath(null);
                    voiceSDK.stopAudioRecording();
                    stopAdvanceTimer();
                    break;
                case 6:
                    final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    // Only the current singer opens the mic and records; everyone else in state 6
                    // is muted with recording and timer stopped.
                    if (selfUser != null && detailBean.getSinger() == selfUser.getUserId()) {
                        voiceSDK.openMic();
                        // A null path means this turn has no recording yet (the path is carried
                        // over at the top while the turn is unchanged), so recording starts once
                        // per turn.
                        if (detailBean.getAudioRecordingFilePath() == null) {
                            final String filePath = PathUtil.generateVoiceRoomAudioRecordFilePath(VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId());
                            detailBean.setAudioRecordingFilePath(filePath);
                            voiceSDK.startAudioRecording(filePath);
                        }
                        // Identify the recording a few seconds before the state ends, if there is enough time left
                        if (!isSameState(oldDetailBean, detailBean)) {
                            // Example: the state ends at server time 100000 and now is 40000,
                            // leaving 60000 ms, more than 15000, so the timer fires after 100000 -
                            // 5000 - 40000 = 55000 ms, 5 s before the end. With 12000 ms left no
                            // timer starts. This runs only when the turn changed, so repeated
                            // updates of one turn do not reschedule it.
                            final long currentTimestamp = CommonRepository.getInstance().getServerTime();
                            if (detailBean.getStateEndTime() - currentTimestamp > 15 * 1000L) {
                                startAdvanceTimer(detailBean.getStateEndTime() - 5 * 1000L - currentTimestamp);
                            }
                        }
                    } else {
                        voiceSDK.closeMic();
                        detailBean.setAudioRecordingFilePath(null);
                        voiceSDK.stopAudioRecording();
                        stopAdvanceTimer();
                    }
                    // Called for the singer and for everyone else, so no backing track plays
                    // during the singing state.
                    stopSong();
                    break;
                default:
                    // Any other state value goes to CommonUtil.debugThrow; the role set above
                    // stays in place and the mic is not touched.
                    CommonUtil.debugThrow("Wrong state: " + detailBean.getState());
                    break;
            }

            // Fetched only when no like info was carried over; updateLikeInfo itself returns early
            // if a request for the same room is already running.
            if (detailBean.getLikeInfo() == null) {
                updateLikeInfo();
            }
        } else {
            voiceSDK.becomeAudience();
            voiceSDK.closeMic();
            // The in-flight like request is cancelled so its result cannot be written into a later
            // game.
            if (mLikeInfoDisposable != null) {
                mLikeInfoDisposable.disposable.dispose();
                mLikeInfoDisposable = null;
            }
            voiceSDK.stopAudioRecording();
            stopAdvanceTimer();

            // Deletion runs on the io scheduler so file work does not block the caller; the
            // emitter never signals success, so only an error reaches the subscriber, where it is
            // logged.
            Single.<Void>create(emitter -> {
                for (final String filePath : PathUtil.getAllVoiceRoomAudioRecordFilePaths()) {
                    FileUtils.delete(filePath);
                }
            }).subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "remove audio record files exception", e));
        }
        // Posted for a new detail and for null alike, so listeners also learn when the game ends.
        getEventBus().post(new VoiceRoomGameSingChangedEvent(detailBean));
    }

    public VoiceRoomGameSingDetailBean getDetail() {
        return mDetailBean;
    }

    /**
     * Checks run when subscribed, not when called. It succeeds only in states 1, 2 or 9 and when
     * the local user holds a seat; it then opens the SDK mic and stores true in the current
     * detail's mic flag. Failures carry localized messages.
     */
    public Single<Boolean> openMic() {
        return Single.create(emitter -> {
            if (mDetailBean == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            // The mic can be switched only in the states where setDetail follows the stored mic
            // flag.
            if (mDetailBean.getState() != 1 && mDetailBean.getState() != 2 && mDetailBean.getState() != 9) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_switch_mic_error_wrong_state)));
                return;
            }

            final TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();

            boolean isOnSeat = false;
            for (final DetailBean.PlayerBean player : mDetailBean.getPlayers()) {
                if (isOnSeat) {
                    break;
                }
                isOnSeat = (selfUserInfo != null && player.getUser().getUserId() == selfUserInfo.getUserId());
            }
            if (!isOnSeat) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_switch_mic_error_not_on_seat)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().openMic();
            mDetailBean.setIsMicOn(true);
            emitter.onSuccess(true);
        });
    }

    /**
     * Mirror of openMic with the same state and seat checks; closes the SDK mic and stores false
     * in the mic flag.
     */
    public Single<Boolean> closeMic() {
        return Single.create(emitter -> {
            if (mDetailBean == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            if (mDetailBean.getState() != 1 && mDetailBean.getState() != 2 && mDetailBean.getState() != 9) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_switch_mic_error_wrong_state)));
                return;
            }

            final TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();

            boolean isOnSeat = false;
            for (final DetailBean.PlayerBean player : mDetailBean.getPlayers()) {
                if (isOnSeat) {
                    break;
                }
                isOnSeat = (selfUserInfo != null && player.getUser().getUserId() == selfUserInfo.getUserId());
            }
            if (!isOnSeat) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_switch_mic_error_not_on_seat)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().closeMic();
            mDetailBean.setIsMicOn(false);
            emitter.onSuccess(true);
        });
    }

    /**
     * The room id is read when subscribed; with no current room the Single fails with the
     * room-not-exist message and no request is sent. subscribeOn moves the lookup and the request
     * subscription onto the voice room scheduler.
     */
    public Single<Optional<ModifySeatsBean>> modifySeats(int seatsCount) {
        return Single.<Long>create(emitter -> {
            final VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            final long roomId = roomDetail.getRoom().getId();
            emitter.onSuccess(roomId);
        })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.modifySeats(roomId, seatsCount))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Same room lookup as modifySeats, then sends the room id and the target userId to the kick
     * API.
     */
    public Single<Optional<KickBean>> kick(long userId) {
        return Single.<Long>create(emitter -> {
            final VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            final long roomId = roomDetail.getRoom().getId();
            emitter.onSuccess(roomId);
        })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.kick(roomId, userId))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * seatNo is a boxed Integer and is passed to the API unchanged together with the ready flag,
     * after the same room lookup.
     */
    public Single<Optional<SitDownBean>> sitDown(Integer seatNo, boolean ready) {
        return Single.<Long>create(emitter -> {
            final VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            final long roomId = roomDetail.getRoom().getId();
            emitter.onSuccess(roomId);
        })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.sitDown(roomId, seatNo, ready))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * The room id is the only argument the API needs, so a method reference follows the room
     * lookup.
     */
    public Single<Optional<StandUpBean>> standUp() {
        return Single.<Long>create(emitter -> {
            final VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            final long roomId = roomDetail.getRoom().getId();
            emitter.onSuccess(roomId);
        })
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.sing.Api::standUp)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<Optional<ReadyBean>> ready() {
        return Single.<Long>create(emitter -> {
            final VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            final long roomId = roomDetail.getRoom().getId();
            emitter.onSuccess(roomId);
        })
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.sing.Api::ready)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<Optional<CancelReadyBean>> cancelReady() {
        return Single.<Long>create(emitter -> {
            final VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            final long roomId = roomDetail.getRoom().getId();
            emitter.onSuccess(roomId);
        })
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.sing.Api::cancelReady)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<Optional<ReqSingBean>> reqSing() {
        return Single.<Long>create(emitter -> {
            final VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            final long roomId = roomDetail.getRoom().getId();
            emitter.onSuccess(roomId);
        })
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.sing.Api::reqSing)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Identifies the local recording against the song name and reports the result. Emits true when
     * identification succeeded and true was sent, false when identification failed and false was
     * sent, and the bare identification result or error if the turn changed in the meantime.
     */
    public Single<Boolean> submitResult() {
        return Single.<Object[]>create(emitter -> {
            final VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            final VoiceRoomGameSingDetailBean detail = mDetailBean;
            if (detail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            // 0 is the only value that starts a submission; it becomes 1 below and 2 once
            // identification ends, so a second call fails with the repeat message.
            if (detail.getSubmitState() != 0) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_submit_error_repeat)));
                return;
            }
            if (detail.getSong() == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_http_code_failed)));
                return;
            }

            // Cancelling the advance timer stops it from identifying and submitting the same
            // recording a second time.
            stopAdvanceTimer();
            setSubmitState(1);
            // Room and detail are captured here and passed on as an array, so later steps compare
            // against these exact objects rather than whatever is current by then.
            emitter.onSuccess(new Object[]{roomDetail, detail});
        })
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler)
                .flatMap(args -> {
                    final VoiceRoomDetailBean roomDetail = (VoiceRoomDetailBean) args[0];
                    final VoiceRoomGameSingDetailBean detail = (VoiceRoomGameSingDetailBean) args[1];
                    final String audioFilePath = detail.getAudioRecordingFilePath();
                    // Results are moved back to the voice room scheduler before they touch
                    // repository state.
                    return SongIdentifyManager.getInstance().identify(audioFilePath, detail.getSong().getName())
                            .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                            .doFinally(() -> {
                                // Runs when identification ends or is disposed; submitState
                                // becomes 2 only if the same room object is still current and a
                                // detail exists.
                                if (roomDetail == VoiceRoomRepository.getInstance().getCurrentRoom() && mDetailBean != null) {
                                    setSubmitState(2);
                                }
                            })
                            .onErrorResumeNext(e -> {
                                // On identification failure false is reported and the Single emits
                                // false, but only while the game is still in the captured turn;
                                // otherwise the original error is passed on.
                                if (isSameState(detail, mDetailBean)) {
                                    return com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.submitResult(roomDetail.getRoom().getId(), false).map(res -> false);
                                }
                                return Single.error(e);
                            })
                            .flatMap(res -> {
                                // True is reported only while the turn is unchanged; a false
                                // result, or a true one after the turn moved on, is emitted
                                // without any request.
                                if (res) {
                                    if (isSameState(detail, mDetailBean)) {
                                        return com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.submitResult(roomDetail.getRoom().getId(), true).map(res2 -> true);
                                    }
                                }
                                return Single.just(res);
                            });
                });
    }

    /**
     * The free flag is cleared and an update posted as soon as like() is called, before
     * subscription. When subscribed it needs a room, a detail with a singer and like info; it then
     * zips the like request with the singer's user info and replays the like locally as a gift
     * notification.
     */
    public Single<LikeBean> like() {
        if (mDetailBean != null && mDetailBean.getLikeInfo() != null) {
            mDetailBean.getLikeInfo().setIsFree(false);
            getEventBus().post(new VoiceRoomGameSingLikeInfoUpdatedEvent());
        }
        return Single.<Long>create(emitter -> {
            final VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            final long roomId = roomDetail.getRoom().getId();
            emitter.onSuccess(roomId);
        })
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler)
                .flatMap(roomId -> {
                    if (mDetailBean == null) {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }
                    if (mDetailBean.getSinger() == null) {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_like_error_no_singer));
                    }
                    if (mDetailBean.getLikeInfo() == null) {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_like_error_no_gift_id));
                    }
                    // The gift id is read now, so the value used later matches the like info at
                    // request time even if the detail changes meanwhile.
                    final long giftId = mDetailBean.getLikeInfo().getGiftId();
                    return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.like(roomId, mDetailBean.getSinger()), UserRepository.getInstance().getUserInfoPreferLocal(mDetailBean.getSinger()), (r1, r2) -> {
                        return new Object[]{
                                r1,
                                r2,
                                giftId,
                                roomId
                        };
                    });
                })
                .map(args -> {
                    final LikeBean likeBean = (LikeBean) args[0];
                    final TUser user = (TUser) args[1];
                    final long giftId = (long) args[2];
                    final long roomId = (long) args[3];
                    // The local gift notification is built only when the singer's user info
                    // loaded, a local user exists and the current room still has the id the like
                    // was sent in.
                    if (user != null) {
                        final VoiceRoomDetailBean roomDetailBean = VoiceRoomRepository.getInstance().getCurrentRoom();
                        final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (selfUser != null && (roomDetailBean != null && roomDetailBean.getRoom().getId() == roomId)) {
                            // The configured gift is looked up for its type; a missing entry ends
                            // the chain with an Error carrying the parse-failed message.
                            final ConfigBean.GiftBean giftBean = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
                            if (giftBean == null) {
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            // Only the first receiver is read; its gift id and price go into the
                            // notification, which carries an amount of 1.
                            final LikeBean.ReceiverBean receiver = likeBean.getReceivers()[0];
                            final RoomSendGiftNotify roomSendGiftNotify = new RoomSendGiftNotify();
                            roomSendGiftNotify.setType(Constants.TYPE_ROOM_SEND_GIFT);
                            roomSendGiftNotify.setTime(CommonRepository.getInstance().getServerTime());
                            final RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                            data.setSender(selfUser);
                            final GiftBaseInfo gift = new GiftBaseInfo();
                            gift.setId(receiver.getGiftId());
                            data.setGift(gift);
                            data.setAmount(1);
                            data.setReceiver(user);
                            data.setPrice(receiver.getPrice());
                            data.setLottery(likeBean.getLottery());
                            // For gift type 2 the configured like gift id is also attached as the
                            // source gift, next to the receiver's gift id.
                            if (giftBean.getType() == 2) {
                                final GiftBaseInfo srcGift = new GiftBaseInfo();
                                srcGift.setId(giftId);
                                data.setSrcGift(srcGift);
                            }
                            roomSendGiftNotify.setData(data);
                            VoiceRoomRepository.getInstance().handleSendGiftNotify(roomSendGiftNotify, false);
                        }
                    }
                    return likeBean;
                });
    }

    /**
     * Same room lookup pattern; seatNo goes straight to the change-seat API.
     */
    public Single<Optional<ChangeSeatBean>> changeSeat(int seatNo) {
        return Single.<Long>create(emitter -> {
            final VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            final long roomId = roomDetail.getRoom().getId();
            emitter.onSuccess(roomId);
        })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.changeSeat(roomId, seatNo))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Not tied to the current room, so there is no room lookup and no scheduler is applied here.
     */
    public Single<RecommendBean> getRecommendRooms() {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.recommend();
    }

    /**
     * Loads the room's online users and splits them into players, whose user id is on a seat in
     * the current detail, and audience. Example: seats hold ids 5 and 9 and the online list is 5,
     * 7, 9: players are 5 and 9, audience is 7. If the room changed during the request or there is
     * no detail, both lists are empty.
     */
    public Single<VoiceRoomGameSingOnlineBean> getOnlineUsers() {
        return Single.<Long>create(emitter -> {
            final VoiceRoomDetailBean detailBean = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (detailBean == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            final long roomId = detailBean.getRoom().getId();
            emitter.onSuccess(roomId);
        })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userOnlineList(roomId, 1, Integer.MAX_VALUE)
                        .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                        .map(r -> {
                            final VoiceRoomGameSingOnlineBean bean = new VoiceRoomGameSingOnlineBean();
                            final VoiceRoomDetailBean detailBean = VoiceRoomRepository.getInstance().getCurrentRoom();
                            if (detailBean != null && mDetailBean != null && detailBean.getRoom().getId() == roomId) {
                                // A set gives constant-time lookups while walking the online list;
                                // duplicate seat ids collapse into one entry.
                                final Set<Long> playerUserIdSet = new HashSet<>(mDetailBean.getPlayers().size());
                                for (final DetailBean.PlayerBean player : mDetailBean.getPlayers()) {
                                    playerUserIdSet.add(player.getUser().getUserId());
                                }

                                final List<TUser> players = new ArrayList<>();
                                final List<TUser> audiences = new ArrayList<>();
                                for (final TUser user : r.getUsers()) {
                                    if (playerUserIdSet.contains(user.getUserId())) {
                                        players.add(user);
                                    } else {
                                        audiences.add(user);
                                    }
                                }
                                bean.setPlayers(players);
                                bean.setAudiences(audiences);
                            } else {
                                bean.setPlayers(new ArrayList<>());
                                bean.setAudiences(new ArrayList<>());
                            }
                            return bean;
                        }))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Two details describe the same turn when state, start time and end time all match. The same
     * object, including two nulls, counts as the same turn; a single null does not. Used to keep
     * the recording path and to drop results that arrive after the turn changed.
     */
    private boolean isSameState(VoiceRoomGameSingDetailBean d1, VoiceRoomGameSingDetailBean d2) {
        if (d1 == d2) {
            return true;
        }
        if (d1 == null || d2 == null) {
            return false;
        }

        return d1.getState() == d2.getState()
                && d1.getStateStartTime() == d2.getStateStartTime()
                && d1.getStateEndTime() == d2.getStateEndTime();
    }

    /**
     * Any earlier timer is disposed first, so at most one is pending at a time.
     */
    private void startAdvanceTimer(long delayTimeMs) {
        stopAdvanceTimer();
        mAdvanceTimer = Single.timer(delayTimeMs, TimeUnit.MILLISECONDS)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler)
                .subscribe(ignore -> {
                    // The timer has fired, so the field is cleared to show that none is pending.
                    mAdvanceTimer = null;
                    final VoiceRoomGameSingDetailBean detail = mDetailBean;
                    // Nothing to identify without a song or a recording; the detail is captured so
                    // the later turn check compares against this one.
                    if (detail == null || detail.getSong() == null) {
                        return;
                    }
                    if (detail.getAudioRecordingFilePath() == null) {
                        return;
                    }
                    SongIdentifyManager.getInstance().identify(detail.getAudioRecordingFilePath(), detail.getSong().getName())
                            .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                            .flatMap(res -> {
                                // Only submit if the game is still in the state the recording was made for
                                if (isSameState(detail, mDetailBean)) {
                                    final VoiceRoomDetailBean roomDetailBean = VoiceRoomRepository.getInstance().getCurrentRoom();
                                    if (roomDetailBean != null) {
                                        return com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.submitResult(roomDetailBean.getRoom().getId(), true);
                                    }
                                }
                                return Single.just(res);
                            })
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "identify exception", e));
                }, e -> {
                    mAdvanceTimer = null;
                    Log.e(TAG, "startAdvanceTimer exception", e);
                });
    }

    /**
     * Does nothing when no timer is pending, which lets setDetail call it on every update.
     */
    private void stopAdvanceTimer() {
        if (mAdvanceTimer != null) {
            mAdvanceTimer.dispose();
            mAdvanceTimer = null;
        }
    }

    /**
     * A repeat of the playing URL is ignored, so repeated updates keep the track going. A
     * different URL stops the current track first; an empty one leaves nothing playing. Mixing
     * volume is set to 100 before each start.
     */
    private void playSong(String url) {
        if (Objects.equals(mPlayingSong, url)) {
            return;
        }
        stopSong();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        mPlayingSong = url;
        final IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        voiceSDK.setAudioMixingVolume(100);
        voiceSDK.startAudioMixing(url, true, 1);
    }

    /**
     * Calls the SDK only when a track was started here, so the many calls from setDetail do
     * nothing while silent.
     */
    private void stopSong() {
        if (mPlayingSong == null) {
            return;
        }
        mPlayingSong = null;
        final IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        voiceSDK.stopAudioMixing();
    }

    /**
     * Fetches the like gift info and its price at most once per room object: with no room it
     * cancels any request, with a request for the same room already running it returns, and a
     * request for another room is replaced.
     */
    private void updateLikeInfo() {
        final VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (roomDetail == null) {
            if (mLikeInfoDisposable != null) {
                mLikeInfoDisposable.disposable.dispose();
                mLikeInfoDisposable = null;
            }
            return;
        }

        if (mLikeInfoDisposable != null) {
            if (mLikeInfoDisposable.roomDetail == roomDetail) {
                return;
            }
            mLikeInfoDisposable.disposable.dispose();
            mLikeInfoDisposable = null;
        }

        mLikeInfoDisposable = new LikeInfoDisposable();
        mLikeInfoDisposable.roomDetail = roomDetail;
        // Two requests in sequence: like info first, then the virtual mall goods for its gift id;
        // the goods of the first returned gift supply the price.
        mLikeInfoDisposable.disposable = com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.likeInfo()
                .flatMap(likeInfo -> {
                    return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(Collections.singletonList(likeInfo.getGiftId()))
                            .map(gifts -> new Object[]{likeInfo, gifts.getGifts()[0].getGoods()});
                })
                .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                .subscribe(args -> {
                    // Cleared on completion so that a later setDetail without like info can fetch
                    // again.
                    mLikeInfoDisposable = null;
                    final LikeInfoBean likeInfoBean = (LikeInfoBean) args[0];
                    final GoodsInfoBean goodsInfoBean = (GoodsInfoBean) args[1];
                    // Applied only if the same room object is still current, so a response for a
                    // room left meanwhile is dropped; a null goods entry gives a price of 0.
                    if (roomDetail == VoiceRoomRepository.getInstance().getCurrentRoom() && mDetailBean != null) {
                        mDetailBean.setLikeInfo(likeInfoBean);
                        if (goodsInfoBean == null) {
                            mDetailBean.setLikeGiftPrice(0);
                        } else {
                            mDetailBean.setLikeGiftPrice(goodsInfoBean.getPrice());
                        }
                        getEventBus().post(new VoiceRoomGameSingLikeInfoUpdatedEvent());
                    }
                }, e -> {
                    mLikeInfoDisposable = null;
                    Log.e(TAG, "updateLikeInfo exception", e);
                });
    }

    /**
     * Does nothing without a detail or when the value is unchanged, so each change posts exactly
     * one event.
     */
    private void setSubmitState(int submitState) {
        final VoiceRoomGameSingDetailBean detailBean = mDetailBean;
        if (detailBean == null) {
            return;
        }
        if (detailBean.getSubmitState() == submitState) {
            return;
        }
        detailBean.setSubmitState(submitState);
        getEventBus().post(new VoiceRoomGameSingIsSubmitStateChangedEvent(submitState));
    }

    /**
     * Pairs the like info subscription with the room detail it was started for; updateLikeInfo
     * compares that room by identity to keep or replace the request.
     */
    private static class LikeInfoDisposable {
        public @SuppressWarnings("all") Disposable disposable;
        public VoiceRoomDetailBean roomDetail;
    }
}
