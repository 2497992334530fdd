package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.manager.AudioIdentifyManager;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageRoomNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSelfEnterBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSystemNoticeBean;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.datacenter.utils.MusicPlayer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG = "VoiceRoomRepository";
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private static volatile VoiceRoomRepository sInstance = null;
    private VoiceRoomDetailBean mCurrentRoom;
    private MQTTClient mRoomChatMQTT;
    //刷新麦位
    private Timer mRefreshTimer;
    private TimerTask mRefreshTask;
    private final int maxMessageLength = 200;
    //收藏房间
    private Disposable mCollectDisposable;
    private long mCollectMessageId;
    //音频状态监听
    private final IVoiceSDK.VoiceSDKListener mAudioStateListener = new IVoiceSDK.VoiceSDKListener() {
        @Override
        public void onAudioStateChanged(List<Long> speakingUIds) {
            if (mCurrentRoom != null) {
                getEventBus().post(new VoiceRoomAudioStateChangedEvent(speakingUIds));
            }
        }
    };
    /**
     * Message ids start at 1 and are handed out by generateMessageId.
     */
    private long mNextMessageId = 1L;

    /**
     * Registers on the verify repository's bus once, since the singleton constructor runs only
     * once.
     */
    private VoiceRoomRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Double-checked locking; sInstance is volatile so other threads see a fully built instance.
     */
    public static VoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomRepository.class) {
                if (sInstance == null)
                    sInstance = new VoiceRoomRepository();

            }
        }
        return sInstance;
    }

    public VoiceRoomDetailBean getCurrentRoom() {
        return mCurrentRoom;
    }

    /**
     * All checks and blocking waits run on mScheduler, a single thread, so joins run one at a time
     * in order. Fails early while matching, serving, in a match room or in a call.
     */
    public Single<VoiceRoomJoinBean> joinRoom(long id, String pwd, Integer mode, Integer game, Long followRoomId) {
        return CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(new PermissionApplyInfo("MICROPHONE", true))
                .observeOn(mScheduler)
                .map(permission -> {
                    if (VoiceMatchRepository.getInstance().getMatchState() != 0) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_matching));
                    }
                    if (VoiceMatchRepository.getInstance().getServerState() != 0) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_serving));
                    }
                    if (VoiceMatchRoomRepository.getInstance().getCurrentRoomInfo() != null) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_in_match_room));

                    }
                    if (MoLiaoCallVideoRoomRepository.getInstance().getState() != 0
                            || MoLiaoCallVoiceRoomRepository.getInstance().getState() != 0) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_in_call));
                    }
                    //已在该房间
                    if (mCurrentRoom != null && mCurrentRoom.getRoom().getId() == id) {
                        return new VoiceRoomJoinBean(mCurrentRoom, false);
                    }
                    // Any other room is left before fetching the new one, so a failure here aborts
                    // the join with the old room already gone; the argument 1 is passed through as
                    // it stands.
                    Object result = leaveRoomSync(1);
                    if (result instanceof Throwable)
                        throw new ApiException(1, ((Throwable) result).getLocalizedMessage());
                    // The detail request is subscribed and then this thread blocks on the latch
                    // until success or error is recorded, turning the async call into a
                    // synchronous step on mScheduler; both callbacks must count down or the join
                    // hangs forever.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    List<Object> resultBean = new ArrayList<>();
                    Api.detail(id, pwd, followRoomId).map(detailBean -> {
                        VoiceRoomDetailBean voiceRoomDetailBean = new VoiceRoomDetailBean();
                        voiceRoomDetailBean.setRoom(detailBean.getRoom());
                        voiceRoomDetailBean.setOwner(detailBean.getOwner());
                        List<VoiceRoomDetailBean.SeatBean> seatBeanList = resolveSeats(detailBean.getSeats());
                        Collections.sort(seatBeanList);
                        voiceRoomDetailBean.setSeats(seatBeanList);
                        voiceRoomDetailBean.setWealths(new ArrayList<>(Arrays.asList(detailBean.getWealths())));
                        voiceRoomDetailBean.setPk(detailBean.getPk());
                        voiceRoomDetailBean.setMy(detailBean.getMy());
                        voiceRoomDetailBean.setMqtt(detailBean.getMqtt());
                        voiceRoomDetailBean.setAgora(detailBean.getAgora());
                        voiceRoomDetailBean.setSysNotice(detailBean.getSysNotice());
                        voiceRoomDetailBean.setGuildId(null);
                        voiceRoomDetailBean.setPonds(new ArrayList<>(Arrays.asList(detailBean.getPonds())));
                        voiceRoomDetailBean.setMode(detailBean.getMode());
                        voiceRoomDetailBean.setGame(detailBean.getGame());
                        voiceRoomDetailBean.setIsSpeakerEnabled(true);//开启扬声器
                        //初始化语聊消息
                        List messages = new ArrayList<>();
                        //系统房间公告
                        if (!TextUtils.isEmpty(detailBean.getSysNotice())) {
                            // Each welcome message takes an id from generateMessageId, so system
                            // notice, room notice and self enter get increasing ids in that order.
                            long messageId = generateMessageId();
                            VoiceRoomMessageSystemNoticeBean voiceRoomMessageSystemNoticeBean = new VoiceRoomMessageSystemNoticeBean();
                            voiceRoomMessageSystemNoticeBean.setId(messageId);
                            voiceRoomMessageSystemNoticeBean.setTime(CommonRepository.getInstance().getServerTime());
                            voiceRoomMessageSystemNoticeBean.setContent(detailBean.getSysNotice());
                            messages.add(voiceRoomMessageSystemNoticeBean);
                        }
                        //自定义房间公告
                        if (!TextUtils.isEmpty(detailBean.getRoom().getNotice())) {
                            long messageId = generateMessageId();
                            VoiceRoomMessageRoomNoticeBean messageRoomNoticeBean = new VoiceRoomMessageRoomNoticeBean();
                            messageRoomNoticeBean.setId(messageId);
                            messageRoomNoticeBean.setTime(CommonRepository.getInstance().getServerTime());
                            messageRoomNoticeBean.setContent(detailBean.getRoom().getNotice());
                            messages.add(messageRoomNoticeBean);
                        }
                        //自己进房欢迎消息
                        TUser masterUser = seatBeanList.get(0).getUser();
                        if (masterUser != null) {
                            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            // The welcome message is skipped only when the current user is the one
                            // sitting in seat 0; with no local self user it is still added with a
                            // null self.
                            if (selfUser == null || masterUser.getUserId() != selfUser.getUserId()) {
                                long messageId = generateMessageId();
                                VoiceRoomMessageSelfEnterBean voiceRoomMessageSelfEnterBean = new VoiceRoomMessageSelfEnterBean();
                                voiceRoomMessageSelfEnterBean.setId(messageId);
                                voiceRoomMessageSelfEnterBean.setTime(CommonRepository.getInstance().getServerTime());
                                voiceRoomMessageSelfEnterBean.setHost(masterUser);
                                voiceRoomMessageSelfEnterBean.setSelf(selfUser);
                                voiceRoomMessageSelfEnterBean.setDresses(seatBeanList.get(0).getDresses());
                                messages.add(voiceRoomMessageSelfEnterBean);
                            }
                        }
                        // Messages go into a CopyOnWriteArrayList so they can be read while other
                        // threads append.
                        voiceRoomDetailBean.setMessages(new CopyOnWriteArrayList<>(messages));
                        return voiceRoomDetailBean;
                    }).subscribe(detailBean -> {
                        resultBean.add(detailBean);
                        countDownLatch.countDown();
                    }, throwable -> {
                        resultBean.add(throwable);
                        countDownLatch.countDown();
                    });
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        throw e;
                    }
                    // Exactly one entry is ever added, either the mapped bean or the Throwable, so
                    // index 0 is the outcome.
                    Object roomResult = resultBean.get(0);
                    if (roomResult instanceof Throwable) {
                        throw new ApiException(1, ((Throwable) roomResult).getLocalizedMessage());
                    }
                    VoiceRoomDetailBean roomResultBean = (VoiceRoomDetailBean) roomResult;

                    //进房之前都要检查房间是否开启
                    if (!roomResultBean.getRoom().getIsOpen()) {
                        if (roomResultBean.getMy().getRole() == 0
                                || 1 == roomResultBean.getMy().getRole()) {
                            // Type 1 rooms open without a mode or game; other types need a mode
                            // from the caller, and a null mode fails with code -101 so the caller
                            // can ask for one and retry.
                            if (roomResultBean.getRoom().getType() == 1) {
                                Throwable openEx = openRoomSync(roomResultBean, null, null);
                                if (openEx != null) {
                                    throw new ApiException(1, openEx.getLocalizedMessage());
                                }
                            } else {
                                if (mode == null) {
                                    throw new ApiException(-101, Utils.getApp().getString(R.string.datacenter_join_room_failed_need_mode));
                                }
                                //开启游戏房直接设置对应游戏
                                Throwable openEx = openRoomSync(roomResultBean, mode, game);
                                if (openEx != null) {
                                    throw new ApiException(1, openEx.getLocalizedMessage());
                                }
                            }
                        } else {
                            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_closed));
                        }
                    }
                    //根据房间模式以及游戏类型，拉取对应房间数据
                    com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean gameDetailBean = null;
                    com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean gameDetailBeanGuess = null;
                    // Mode 0 starts the music player; mode 1 needs game data fetched before
                    // entering the voice channel, with game id 1 using the sing API and 2 the
                    // guess API. Any other mode or game id aborts the join.
                    switch (roomResultBean.getMode()) {
                        case 0:
                            MusicPlayer.getInstance().on();
                            break;
                        case 1:
                            switch (roomResultBean.getGame().getId()) {
                                case 1:
                                    CountDownLatch singCountDownLatch = new CountDownLatch(1);
                                    List<Object> singResultBean = new ArrayList<>();
                                    com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.detail(id)
                                            .subscribe(voiceSingDetailBean -> {
                                                singResultBean.add(voiceSingDetailBean);
                                                singCountDownLatch.countDown();
                                            }, throwable -> {
                                                singResultBean.add(throwable);
                                                singCountDownLatch.countDown();
                                            });
                                    try {
                                        singCountDownLatch.await();
                                    } catch (InterruptedException e) {
                                        throw e;
                                    }
                                    Object singResult = singResultBean.get(0);
                                    if (singResult instanceof Throwable) {
                                        throw new ApiException(1, ((Throwable) singResult).getLocalizedMessage());
                                    }
                                    gameDetailBean = (com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean) singResult;
                                    break;
                                case 2:
                                    CountDownLatch guessCountDownLatch = new CountDownLatch(1);
                                    List<Object> guessResultBean = new ArrayList<>();
                                    com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.detail(id)
                                            .subscribe(detailBean -> {
                                                guessResultBean.add(detailBean);
                                                guessCountDownLatch.countDown();
                                            }, throwable -> {
                                                guessResultBean.add(throwable);
                                                guessCountDownLatch.countDown();
                                            });
                                    try {
                                        guessCountDownLatch.await();
                                    } catch (InterruptedException e) {
                                        throw new ApiException(1, e.getLocalizedMessage());
                                    }
                                    Object guessResult = guessResultBean.get(0);
                                    if (guessResult instanceof Throwable) {
                                        throw new ApiException(1, ((Throwable) guessResult).getLocalizedMessage());
                                    }
                                    gameDetailBeanGuess = (com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean) guessResult;
                                    break;
                                default:
                                    throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_room_game_id_error));
                            }
                            break;
                        default:
                            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_room_mode_error));

                    }

                    CountDownLatch joinCountDownLatch = new CountDownLatch(1);
                    List<Object> joinResultBean = new ArrayList<>();
                    IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                    // The audio identify SDK and the voice channel join run together through zip;
                    // both must succeed, and the first error fails the whole join.
                    Single.zip(AudioIdentifyManager.getInstance().sdkInitialize(),
                            voiceSDK.joinLiveVoiceRoom(roomResultBean.getAgora().getToken(), roomResultBean.getAgora().getChannel()),
                            (unit, unit2) -> true)
                            .subscribe(aBoolean -> {
                                joinResultBean.add(aBoolean);
                                joinCountDownLatch.countDown();
                            }, throwable -> {
                                joinResultBean.add(throwable);
                                joinCountDownLatch.countDown();
                            });
                    try {
                        joinCountDownLatch.await();
                    } catch (InterruptedException e) {
                        //等待被中断时退出语音房间
                        voiceSDK.leaveRoom().subscribe(Functions.emptyConsumer(), e1 -> CommonUtil.debugThrow(e1));
                        throw new ApiException(1, e.getLocalizedMessage());
                    }
                    Object joinResult = joinResultBean.get(0);
                    if (joinResult instanceof Throwable) {
                        throw new ApiException(1, ((Throwable) joinResult).getLocalizedMessage());
                    }
                    // The speaker state is read back from the SDK after joining instead of being
                    // trusted from the bean.
                    roomResultBean.setIsSpeakerOpen(voiceSDK.isSpeakerOpen());
                    //初始化房间数据
                    mCurrentRoom = roomResultBean;
                    //初始化游戏数据
                    if (gameDetailBean != null) {
                        // Game repositories are filled only after mCurrentRoom is set, and only
                        // for the game whose data was fetched.
                        VoiceRoomGameSingRepository.getInstance().setDetail(convertSingDetail(gameDetailBean, true, 0, null));
                    }
                    if (gameDetailBeanGuess != null) {
                        VoiceRoomGameGuessRepository.getInstance().setDetail(convertGuessDetail(gameDetailBeanGuess, true));
                    }
                    //连接消息通道
                    mRoomChatMQTT = new MQTTClient();
                    mRoomChatMQTT.getEventBus().register(this);
                    DetailBean.MQTTBean mqttBean = roomResultBean.getMqtt();
                    // The password sent to MQTT is the token with the prefix "RW|"; the bare token
                    // and its expiry are passed separately.
                    mRoomChatMQTT.connect(mqttBean.getServerUrl(), mqttBean.getPort(), mqttBean.getClientId(), mqttBean.getUsername(), "RW|" + mqttBean.getToken(), true, mqttBean.getToken(), mqttBean.getExpireTime(), null);
                    mRoomChatMQTT.subscribe(MQTTUtil.getVoiceRoomChatTopic(roomResultBean.getRoom().getId()), null);
                    //房间管理消息
                    MQTTClient userOnlineMqtt = VerifyRepository.getInstance().getUserMQTTOnline();
                    // Room management messages come through the shared user online connection;
                    // when it is null the room still joins, but without that topic.
                    if (userOnlineMqtt != null) {
                        userOnlineMqtt.getEventBus().register(this);
                        userOnlineMqtt.subscribe(MQTTUtil.getVoiceRoomTopic(roomResultBean.getRoom().getId()), null);
                    }
                    //语音房设置自己麦位状态
                    if (roomResultBean.getMode() == 0) {
                        boolean isSeatOn = false;
                        SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                        for (VoiceRoomDetailBean.SeatBean seatBean : roomResultBean.getSeats()) {
                            if (seatBean.getUser() != null && info != null && seatBean.getUser().getUserId() == info.getUserId()) {
                                // requireNonNull throws when either flag is null for the user's
                                // own seat, so the server must send both flags for occupied seats.
                                if (Objects.requireNonNull(seatBean.getIsMicBan()) || Objects.requireNonNull(seatBean.getIsMicOff())) {
                                    voiceSDK.closeMic();
                                } else {
                                    voiceSDK.openMic();
                                }
                                isSeatOn = true;
                                break;
                            }
                        }
                        //修改身份
                        if (isSeatOn) {
                            voiceSDK.becomeBroadcaster();
                        } else {
                            voiceSDK.becomeAudience();
                        }
                    }
                    //开关扬声器设置
                    if (roomResultBean.getIsSpeakerEnabled()) {
                        voiceSDK.enableSpeaker();
                    } else {
                        voiceSDK.enableEarpiece();
                    }
                    voiceSDK.addListener(mAudioStateListener);
                    //定时刷新房间详情
                    startRefreshRoomDetail();
                    // Any earlier collect timer is stopped before possibly starting a new one, so
                    // at most one runs per joined room.
                    stopCollectTimer();
                    //未收藏且不是房主时启动收藏计时
                    boolean isIn = roomResultBean.getMy().getIsCollect();
                    if (!isIn) {
                        SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                        if (info != null && roomResultBean.getOwner().getUserId() == info.getUserId()) {
                            isIn = true;
                        }
                    }
                    if (!isIn) {
                        startCollectTimer();
                    }
                    // The joined event is posted last, after audio, MQTT and timers are set up.
                    getEventBus().post(new VoiceRoomJoinedEvent(roomResultBean));
                    // true marks a fresh join; the early return for the same room passes false.
                    return new VoiceRoomJoinBean(roomResultBean, true);

                });
    }

    /**
     * Fails when the recommend call returns no room id; otherwise joins with default arguments.
     */
    public Single<VoiceRoomJoinBean> joinRecommendRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.recommend()
                .flatMap(recommendResultBean -> {
                    if (recommendResultBean.getRoomId() == null) {
                        return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed)));
                    } else {
                        return joinRoom(recommendResultBean.getRoomId(), null, null, null, null);
                    }
                });
    }

    public Single<VoiceRoomJoinBean> joinRecommendGameSingRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.match()
                .flatMap(matchResultBean -> {
                    // With no matched room, a certified user falls back to their own room, opened
                    // as sing mode 1 game 1; uncertified users get a NeedCertifyEvent and code 10.
                    if (matchResultBean.getRoomId() == null) {
                        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (selfUser == null || !selfUser.getIsCertified()) {
                            HttpConverter.EVENT_BUS.post(new NeedCertifyEvent());
                            throw new ApiException(10, Utils.getApp().getString(R.string.datacenter_http_code_need_verify));
                        }
                        return SelfRepository.getInstance().getSelfOwnerVoiceRoom()
                                .flatMap(sefRoomBean -> {
                                    if (sefRoomBean.getRoom() == null) {
                                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
                                    }
                                    if (mCurrentRoom != null && mCurrentRoom.getRoom().getId() == sefRoomBean.getRoom().getId()) {
                                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
                                    }
                                    return Api.detail(sefRoomBean.getRoom().getId(), null, null)
                                            .flatMap(voiceRoomDetailBean -> {
                                                // The own room is used only when it is closed and
                                                // not type 1, since joinRoom opens it with the given
                                                // mode and game; being already in it fails as well.
                                                if (voiceRoomDetailBean.getRoom().getIsOpen() || voiceRoomDetailBean.getRoom().getType() == 1) {
                                                    throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
                                                } else {
                                                    return joinRoom(sefRoomBean.getRoom().getId(), null, 1, 1, null);
                                                }
                                            });
                                });
                    } else {
                        return joinRoom(matchResultBean.getRoomId(), null, null, null, null);
                    }
                });
    }

    public Single<VoiceRoomJoinBean> joinRecommendGameGuessRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.match()
                .flatMap(matchResultBean -> {
                    // Same fallback as the sing match but opens the own room with game 2.
                    if (matchResultBean.getRoomId() == null) {
                        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (selfUser == null || !selfUser.getIsCertified()) {
                            HttpConverter.EVENT_BUS.post(new NeedCertifyEvent());
                            throw new ApiException(10, Utils.getApp().getString(R.string.datacenter_http_code_need_verify));
                        }
                        return SelfRepository.getInstance().getSelfOwnerVoiceRoom()
                                .flatMap(sefRoomBean -> {
                                    if (sefRoomBean.getRoom() == null) {
                                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
                                    }
                                    if (mCurrentRoom != null && mCurrentRoom.getRoom().getId() == sefRoomBean.getRoom().getId()) {
                                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
                                    }
                                    return Api.detail(sefRoomBean.getRoom().getId(), null, null)
                                            .flatMap(voiceRoomDetailBean -> {
                                                if (voiceRoomDetailBean.getRoom().getIsOpen() || voiceRoomDetailBean.getRoom().getType() == 1) {
                                                    throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
                                                } else {
                                                    //开启游戏模式，以及相应开始游戏模式
                                                    return joinRoom(sefRoomBean.getRoom().getId(), null, 1, 2, null);
                                                }
                                            });
                                });
                    } else {
                        return joinRoom(matchResultBean.getRoomId(), null, null, null, null);
                    }
                });
    }

    public Single<VoiceRoomJoinBean> joinRecommendGameRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.Api.match()
                .flatMap(matchResultBean -> {
                    if (matchResultBean.getRoomId() == null) {
                        return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed)));

                    } else {
                        // The matched room gets game 1 or 2 with equal chance; the game only
                        // matters if joinRoom has to open a closed room.
                        int game = Math.random() < 0.5 ? 1 : 2;
                        return joinRoom(matchResultBean.getRoomId(), null, 1, game, null);
                    }
                });
    }

}
