/*
 * Holds the state of the one voice room the local user is in and exposes room operations as RxJava
 * Singles. joinRoom runs the whole entry sequence on the single-thread mScheduler and waits on
 * CountDownLatches as it goes. It leaves any previous room, fetches and converts the room detail,
 * opens the room if needed, fetches game data and joins the voice SDK channel. Only then does it
 * set mCurrentRoom, connect the room chat MQTT client, subscribe the user MQTT client to the room
 * topic, and start the brief-refresh loop and the collect reminder. Many other public methods read
 * mCurrentRoom when subscribed, fail with a room-not-exist error if it is null, and call a room
 * HTTP API with its id; onMQTTTNotify applies incoming notifications to the cached bean, and
 * leaveRoomSync undoes the join.
 */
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
import com.evdarex.datacenter.http.HttpResponseBaseBean;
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
import android.util.Log;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import android.annotation.SuppressLint;
import androidx.annotation.Nullable;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.event.VoiceRoomRankUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CharmListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.IncomeStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyRefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicHoldBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UpdateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.WealthListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerSearchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.mic.beans.SeatNumBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChangeModeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerAddBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerRemoveBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserRecvMaxValueGiftBean;
import com.blankj.utilcode.util.ArrayUtils;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.GiftListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.AllLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.VoiceGiftSaleItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxOpenBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import java.util.LinkedList;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNoviceGuideGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.BoxInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyCreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyOpenedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenableBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLotteryLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageAddedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageRemovedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageReplacedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageCollectBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageGiftBean;
import com.evdarex.datacenter.utils.DressUtil;
import io.reactivex.Completable;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import com.google.gson.Gson;
import com.evdarex.datacenter.event.MQTTEvent;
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
import com.evdarex.datacenter.notify.RoomTimerOperatedNotify;
import com.evdarex.datacenter.notify.RoomTimerTimeAddedNotify;
import com.evdarex.datacenter.notify.RoomTopicChangedNotify;
import com.evdarex.datacenter.notify.RoomUserChatBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.RoomUserKickedNotify;
import com.evdarex.datacenter.notify.RoomUserRoleChangedNotify;
import com.evdarex.datacenter.notify.RoomWillDismissNotify;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;
import com.evdarex.datacenter.repository.beans.TypedSeatDressBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageTextBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageUserEnterBean;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG = "VoiceRoomRepository";
    /**
     * A scheduler backed by one dedicated thread. joinRoom's blocking map, leaveRoom,
     * refreshRoomDetail's outer step and MQTT notification handling all run on it. These steps
     * therefore queue behind each other instead of interleaving on mCurrentRoom. Anything that
     * blocks while running here holds up every step queued after it, including refreshes and
     * notifications.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Written once under the class lock in getInstance. It is volatile so that a thread seeing it
     * non-null also sees the fully constructed repository, including its registration on
     * VerifyRepository's bus.
     */
    private static volatile VoiceRoomRepository sInstance = null;
    /**
     * Null whenever no room is joined. joinRoom assigns it only after the detail fetch, room open,
     * game fetch and voice SDK join have all succeeded, and leaveRoomSync clears it. Most
     * operations check it first and fail with the room-not-exist message when it is null.
     */
    private VoiceRoomDetailBean mCurrentRoom;
    /**
     * Chat MQTT client for the joined room. joinRoom creates and registers it right after
     * mCurrentRoom is set, and leaveRoomSync unregisters and destroys it. It is therefore expected
     * to be set whenever mCurrentRoom is.
     */
    private MQTTClient mRoomChatMQTT;
    //刷新麦位
    private Timer mRefreshTimer;
    /**
     * The next pending brief refresh, or null. At most one is kept, because every path that
     * schedules a new task first cancels the old one through stopRefreshRoomDetail. The Timer that
     * runs it is created once by startRefreshRoomDetail and reused for later rooms.
     */
    private TimerTask mRefreshTask;
    /**
     * Holds 200, the same number getMaxMessageLength returns and addMessage uses as the cap on
     * kept chat messages.
     */
    private final int maxMessageLength = 200;
    //收藏房间
    private Disposable mCollectDisposable;
    /**
     * Id of the collect reminder message added by startCollectTimer, or 0 when none is shown. Ids
     * from generateMessageId start at 1, so 0 cannot clash with a real message. collectRoom
     * removes that message and resets this field to 0.
     */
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
     * Next chat message id: generateMessageId hands out 1, 2, 3 and so on. Nothing in this class
     * resets it between rooms, so ids stay unique for the life of the singleton.
     */
    private long mNextMessageId = 1L;

    private VoiceRoomRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Double-checked locking. The check outside the lock avoids taking it once the instance
     * exists. The second check inside the lock stops two racing first callers from each
     * constructing a repository and each registering on VerifyRepository's bus.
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

    /**
     * Returns the live bean, not a copy. Refreshes and MQTT notifications keep changing it in
     * place. After a leave it is stale, since leaveRoomSync only drops the reference.
     */
    public VoiceRoomDetailBean getCurrentRoom() {
        return mCurrentRoom;
    }

    /**
     * Joins room id and resolves to a VoiceRoomJoinBean whose flag is false when the user was
     * already in that room and true after a fresh join. pwd and followRoomId go to the detail
     * request; mode and game matter only if the room is closed and the user's role is 0 or 1.
     * Microphone permission is requested first, and only its success matters, not its value.
     * Everything after runs in one map on mScheduler that blocks on latches while each async step
     * finishes, so nothing awaited inside may need mScheduler's thread to deliver its result.
     */
    public Single<VoiceRoomJoinBean> joinRoom(long id, String pwd, Integer mode, Integer game, Long followRoomId) {
        return CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(new PermissionApplyInfo("MICROPHONE", true))
                .observeOn(mScheduler)
                .map(permission -> {
                    // Each guard throws ApiException code 1 with a localized reason. Joining is
                    // blocked by a voice match in progress, a match serving state, an active match
                    // room, or an ongoing video or voice call. A non-zero state from those
                    // repositories counts as busy.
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
                        // Rejoining the current room does nothing: there is no leave and no
                        // request, and the existing bean is returned with the fresh-join flag
                        // false.
                        return new VoiceRoomJoinBean(mCurrentRoom, false);
                    }
                    // Any other current room is left first, with reason 1. leaveRoomSync returns
                    // either true or the Throwable that stopped it rather than throwing, so the
                    // failure is rewrapped here. When that leave fails, the previous room stays
                    // current and this join ends.
                    Object result = leaveRoomSync(1);
                    if (result instanceof Throwable)
                        throw new ApiException(1, ((Throwable) result).getLocalizedMessage());
                    // Blocking bridge used throughout this method. It subscribes, lets exactly one
                    // of the two callbacks store the value or the Throwable in the list and count
                    // down, then waits. After await, get(0) is always present, and instanceof
                    // tells success from failure.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    List<Object> resultBean = new ArrayList<>();
                    // Converts the server detail into the cached VoiceRoomDetailBean. Seats are
                    // copied by resolveSeats and sorted, arrays become mutable lists, the speaker
                    // starts enabled, and the opening chat messages are built. This mapping runs
                    // on whatever thread Api.detail emits on, not necessarily mScheduler.
                    Api.detail(id, pwd, followRoomId).map(detailBean -> {
                        VoiceRoomDetailBean voiceRoomDetailBean = new VoiceRoomDetailBean();
                        voiceRoomDetailBean.setRoom(detailBean.getRoom());
                        voiceRoomDetailBean.setOwner(detailBean.getOwner());
                        List<VoiceRoomDetailBean.SeatBean> seatBeanList = resolveSeats(detailBean.getSeats());
                        // Sorting uses SeatBean's own ordering. Later steps treat index 0 as the
                        // first seat: the host is read from it here, and openRoomSync puts the
                        // opening user into it.
                        Collections.sort(seatBeanList);
                        voiceRoomDetailBean.setSeats(seatBeanList);
                        voiceRoomDetailBean.setWealths(new ArrayList<>(Arrays.asList(detailBean.getWealths())));
                        voiceRoomDetailBean.setPk(detailBean.getPk());
                        voiceRoomDetailBean.setMy(detailBean.getMy());
                        voiceRoomDetailBean.setMqtt(detailBean.getMqtt());
                        voiceRoomDetailBean.setAgora(detailBean.getAgora());
                        voiceRoomDetailBean.setSysNotice(detailBean.getSysNotice());
                        // The guild id is set to null on every join, whatever the server sent.
                        voiceRoomDetailBean.setGuildId(null);
                        voiceRoomDetailBean.setPonds(new ArrayList<>(Arrays.asList(detailBean.getPonds())));
                        voiceRoomDetailBean.setMode(detailBean.getMode());
                        voiceRoomDetailBean.setGame(detailBean.getGame());
                        voiceRoomDetailBean.setIsSpeakerEnabled(true);//开启扬声器
                        //初始化语聊消息
                        List messages = new ArrayList<>();
                        //系统房间公告
                        if (!TextUtils.isEmpty(detailBean.getSysNotice())) {
                            // Ids are taken in the order the messages are added. With both notices
                            // present and a host other than the local user, the three opening
                            // messages get consecutive ids, for example 5, 6 and 7.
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
                        // Stored as a CopyOnWriteArrayList so notification handling can append or
                        // remove while other threads iterate. addMessage and removeMessage work on
                        // this list type.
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
                        // The map lambda may throw checked exceptions, so an interrupt while
                        // waiting for the detail is passed on unchanged and fails the join.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        throw e;
                    }
                    // Errors from the detail request are rewrapped as ApiException code 1 that
                    // carries only the localized message. Callers do not see the original
                    // exception type or server code.
                    Object roomResult = resultBean.get(0);
                    if (roomResult instanceof Throwable) {
                        throw new ApiException(1, ((Throwable) roomResult).getLocalizedMessage());
                    }
                    VoiceRoomDetailBean roomResultBean = (VoiceRoomDetailBean) roomResult;

                    //进房之前都要检查房间是否开启
                    if (!roomResultBean.getRoom().getIsOpen()) {
                        // A closed room can only be opened by a user whose role is 0 or 1; anyone
                        // else gets the room-closed error. Type 1 rooms are opened without a mode.
                        // Other types need a mode from the caller. Without one, the join fails
                        // with RESPONSE_CODE_OPEN_ROOM_NEED_MODE, so the caller can get a mode and
                        // call joinRoom again. openRoomSync also puts the local user into the
                        // first seat of the bean.
                        if (roomResultBean.getMy().getRole() == 0
                                || 1 == roomResultBean.getMy().getRole()) {
                            if (roomResultBean.getRoom().getType() == 1) {
                                Throwable openEx = openRoomSync(roomResultBean, null, null);
                                if (openEx != null) {
                                    throw new ApiException(1, openEx.getLocalizedMessage());
                                }
                            } else {
                                if (mode == null) {
                                    throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_OPEN_ROOM_NEED_MODE, Utils.getApp().getString(R.string.datacenter_join_room_failed_need_mode));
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
                    // Mode 0 rooms turn the music player on. Mode 1 rooms must carry game 1 or 2,
                    // whose detail is fetched now and held until the voice join succeeds. Any
                    // other mode or game id ends the join with an error before the voice SDK is
                    // touched.
                    switch (roomResultBean.getMode()) {
                        case 0:
                            MusicPlayer.getInstance().on();
                            break;
                        case 1:
                            switch (roomResultBean.getGame().getId()) {
                                case 1:
                                    // Game 1 detail, fetched with the same latch pattern; an
                                    // interrupt here is rethrown as it is.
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
                                    // Game 2 detail. Unlike the branch above, an interrupt here is
                                    // turned into ApiException code 1.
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

                    // The audio identification SDK setup and the voice channel join run together
                    // through zip. Both must succeed, and the first error to arrive is the one
                    // reported. Channel and token come from the room detail.
                    CountDownLatch joinCountDownLatch = new CountDownLatch(1);
                    List<Object> joinResultBean = new ArrayList<>();
                    IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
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
                    // A failed SDK join is rewrapped as ApiException code 1. At this point
                    // mCurrentRoom, the MQTT clients and the timers have not been set up yet.
                    Object joinResult = joinResultBean.get(0);
                    if (joinResult instanceof Throwable) {
                        throw new ApiException(1, ((Throwable) joinResult).getLocalizedMessage());
                    }
                    // Copies the SDK's current speaker-open state into the bean. The bean becomes
                    // mCurrentRoom next, so every earlier failure ends the join without caching
                    // this room.
                    roomResultBean.setIsSpeakerOpen(voiceSDK.isSpeakerOpen());
                    //初始化房间数据
                    mCurrentRoom = roomResultBean;
                    //初始化游戏数据
                    if (gameDetailBean != null) {
                        // Game repositories are seeded after the room becomes current. The sing
                        // detail starts with the mic marked on, submit state 0 and no recording
                        // path.
                        VoiceRoomGameSingRepository.getInstance().setDetail(convertSingDetail(gameDetailBean, true, 0, null));
                    }
                    if (gameDetailBeanGuess != null) {
                        VoiceRoomGameGuessRepository.getInstance().setDetail(convertGuessDetail(gameDetailBeanGuess, true));
                    }
                    //连接消息通道
                    mRoomChatMQTT = new MQTTClient();
                    // A fresh chat client is created for each join. Registering this object on its
                    // bus routes its MQTTEvent messages to onMQTTTNotify. leaveRoomSync
                    // unregisters it before destroying the client.
                    mRoomChatMQTT.getEventBus().register(this);
                    DetailBean.MQTTBean mqttBean = roomResultBean.getMqtt();
                    // All connection parameters come from the detail's MQTT block. The token is
                    // passed twice, once with a fixed prefix and once on its own, in the positions
                    // MQTTClient.connect defines.
                    mRoomChatMQTT.connect(mqttBean.getServerUrl(), mqttBean.getPort(), mqttBean.getClientId(), mqttBean.getUsername(), "RW|" + mqttBean.getToken(), true, mqttBean.getToken(), mqttBean.getExpireTime(), null);
                    // The chat client listens only on this room's chat topic.
                    mRoomChatMQTT.subscribe(MQTTUtil.getVoiceRoomChatTopic(roomResultBean.getRoom().getId()), null);
                    //房间管理消息
                    MQTTClient userOnlineMqtt = VerifyRepository.getInstance().getUserMQTTOnline();
                    // When the user-level online MQTT client exists, it also subscribes to this
                    // room's topic and delivers its events to onMQTTTNotify. That handler drops
                    // messages whose topic names a room other than the current one. leaveRoomSync
                    // unregisters and unsubscribes it only while the user is logged in.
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
                                // Because of short-circuit evaluation, isMicOff is read only when
                                // isMicBan is false.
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
                    // Audio callbacks start only now, after mCurrentRoom is set, matching the null
                    // check inside the listener.
                    voiceSDK.addListener(mAudioStateListener);
                    //定时刷新房间详情
                    startRefreshRoomDetail();
                    // Any reminder left from a previous room is cancelled before deciding whether
                    // to start a new one.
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
                    // Listeners on this repository's bus learn of the join before the returned
                    // Single resolves for the caller.
                    getEventBus().post(new VoiceRoomJoinedEvent(roomResultBean));
                    return new VoiceRoomJoinBean(roomResultBean, true);

                });
    }

    /**
     * Asks the anchor recommend endpoint for a room and joins it with no password, mode, game or
     * follow room. A null room id becomes ApiException code 1 without any join attempt.
     */
    public Single<VoiceRoomJoinBean> joinRecommendRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.recommend()
                .flatMap(recommendResultBean -> {
                    // Returned as Single.error rather than thrown, which has the same effect
                    // inside flatMap.
                    if (recommendResultBean.getRoomId() == null) {
                        return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed)));
                    } else {
                        return joinRoom(recommendResultBean.getRoomId(), null, null, null, null);
                    }
                });
    }

    /**
     * Joins a matched sing-game room, or else falls back to opening the user's own room as a sing
     * game. The fallback requires a certified user and an owned room that is not the current one,
     * is closed and is not of type 1. It then calls joinRoom with mode 1 and game 1 so that
     * joinRoom opens the room in that game.
     */
    public Single<VoiceRoomJoinBean> joinRecommendGameSingRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.match()
                .flatMap(matchResultBean -> {
                    if (matchResultBean.getRoomId() == null) {
                        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (selfUser == null || !selfUser.getIsCertified()) {
                            // Posts NeedCertifyEvent on HttpConverter's event bus and then fails
                            // with the need-certify code. An unknown local user counts as
                            // uncertified.
                            HttpConverter.EVENT_BUS.post(new NeedCertifyEvent());
                            throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_NEED_CERTIFY, Utils.getApp().getString(R.string.datacenter_http_code_need_verify));
                        }
                        return SelfRepository.getInstance().getSelfOwnerVoiceRoom()
                                .flatMap(sefRoomBean -> {
                                    if (sefRoomBean.getRoom() == null) {
                                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
                                    }
                                    // Already being in the own room is reported as a failure here,
                                    // not as a rejoin.
                                    if (mCurrentRoom != null && mCurrentRoom.getRoom().getId() == sefRoomBean.getRoom().getId()) {
                                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
                                    }
                                    return Api.detail(sefRoomBean.getRoom().getId(), null, null)
                                            .flatMap(voiceRoomDetailBean -> {
                                                // Only a closed room of a type other than 1
                                                // qualifies. joinRoom opens type 1 rooms with no
                                                // mode or game, so the requested game would be
                                                // ignored.
                                                if (voiceRoomDetailBean.getRoom().getIsOpen() || voiceRoomDetailBean.getRoom().getType() == 1) {
                                                    throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
                                                } else {
                                                    return joinRoom(sefRoomBean.getRoom().getId(), null, 1, 1, null);
                                                }
                                            });
                                });
                    } else {
                        // A matched room is joined without mode or game, so if it is closed and
                        // not type 1, joinRoom fails asking for a mode.
                        return joinRoom(matchResultBean.getRoomId(), null, null, null, null);
                    }
                });
    }

    /**
     * Same flow as joinRecommendGameSingRoom, using the guess match endpoint and game 2 for the
     * own-room fallback.
     */
    public Single<VoiceRoomJoinBean> joinRecommendGameGuessRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.match()
                .flatMap(matchResultBean -> {
                    if (matchResultBean.getRoomId() == null) {
                        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (selfUser == null || !selfUser.getIsCertified()) {
                            HttpConverter.EVENT_BUS.post(new NeedCertifyEvent());
                            throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_NEED_CERTIFY, Utils.getApp().getString(R.string.datacenter_http_code_need_verify));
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

    /**
     * Joins a room from the common game match, with no own-room fallback. A matched room is joined
     * with mode 1 and a randomly chosen game, which joinRoom uses only if it has to open the room.
     */
    public Single<VoiceRoomJoinBean> joinRecommendGameRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.Api.match()
                .flatMap(matchResultBean -> {
                    if (matchResultBean.getRoomId() == null) {
                        return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed)));

                    } else {
                        // Math.random() returns a value in [0, 1), so values below 0.5 pick game 1
                        // and the rest pick game 2, each about half the time.
                        int game = Math.random() < 0.5 ? 1 : 2;
                        return joinRoom(matchResultBean.getRoomId(), null, 1, game, null);
                    }
                });
    }

    /**
     * 离开房间
     */
    public Single<Boolean> leaveRoom(int leaveReason) {
        // Runs leaveRoomSync on mScheduler, so it queues behind any join or refresh in progress.
        // It resolves true, also when there was no room, or fails with whatever Throwable
        // leaveRoomSync returned.
        return Single.<Boolean>create(emitter -> {
            Object obj = leaveRoomSync(leaveReason);
            if (obj instanceof Throwable) {
                emitter.onError((Throwable) obj);
            } else {
                emitter.onSuccess((Boolean) obj);
            }
        }).subscribeOn(mScheduler);
    }

    /**
     * Leaves the current room and returns true, or returns the Throwable that stopped it instead
     * of throwing, so joinRoom can call it inline. The voice SDK leave must succeed before any
     * other state is torn down. If it fails or the wait is interrupted, the room, MQTT clients and
     * timers stay as they were. Callers in this class pass 0 for own closing or self-dismissal, 1
     * when switching rooms, 2 when the room closed, 3 on logout and 4 when kicked.
     */
    private Object leaveRoomSync(int leaveReason) {
        // No room means there is nothing to release, and no VoiceRoomLeavedEvent is posted.
        if (mCurrentRoom == null) return true;

        // Audio identification is released and the audio listener detached before the SDK leave,
        // so no speaking events are posted for a room being left. Both happen even if the SDK
        // leave then fails.
        AudioIdentifyManager.getInstance().sdkRelease();

        IVoiceSDK sdk = DataCenter.getInstance().getVoiceSDK();
        sdk.removeListener(mAudioStateListener);

        // 同步等待语音SDK离开房间的结果
        CountDownLatch latch = new CountDownLatch(1);
        List<Object> resultList = new ArrayList<>();
        // Blocks this thread until the SDK reports the leave. The list ends up with one entry,
        // either the result or the error.
        sdk.leaveRoom().subscribe(result -> {
            resultList.add(result);
            latch.countDown();
        }, error -> {
            resultList.add(error);
            latch.countDown();
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            return e;
        }

        // A failed SDK leave is returned before any teardown, so the caller still sees the room as
        // current.
        Object firstResult = resultList.get(0);
        if (firstResult instanceof Throwable) {
            return firstResult;
        }

        //房间聊天室消息接收MQTT销毁
        mRoomChatMQTT.getEventBus().unregister(this);
        // The chat client was unregistered just above, so no more of its events reach
        // onMQTTTNotify. It is then destroyed and dropped, and a later join creates a new one.
        mRoomChatMQTT.destroy();
        mRoomChatMQTT = null;


        //个人在线状态通信MQTT取消这个房间上线这个Topic
        if (VerifyRepository.getInstance().isLogined()) {
            MQTTClient userClient = VerifyRepository.getInstance().getUserMQTTOnline();
            if (userClient != null) {
                userClient.getEventBus().unregister(this);
                userClient.unsubscribe(MQTTUtil.getVoiceRoomTopic(mCurrentRoom.getRoom().getId()).getTopic());
            }
            Api.exit(mCurrentRoom.getRoom().getId()).subscribe(Functions.emptyConsumer(), error -> Log.e(TAG, "exit exception", error));
        }
        //释放资源
        mCurrentRoom = null;
        // mCurrentRoom has just been cleared, so from here on calls that check it fail with
        // room-not-exist. Only the sing game detail is reset here.
        VoiceRoomGameSingRepository.getInstance().setDetail(null);

        // Cancels the pending brief refresh and the collect reminder. A refresh request already in
        // flight sees that the room changed and stops without rescheduling.
        stopRefreshRoomDetail();
        stopCollectTimer();
        MusicPlayer.getInstance().off();

        // Listeners get the reason code only after all state has been released.
        getEventBus().post(new VoiceRoomLeavedEvent(leaveReason));
        return true;
    }

    /**
     * 房主关闭房间
     */
    public Single<Boolean> closeRoom() {
        // Closes the current room on the server and then leaves it with reason 0; with no room it
        // just resolves true. The inner chain is subscribed from inside the create body, and its
        // result or error is passed on to this Single's emitter.
        return Single.<Boolean>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onSuccess(true);
                return;
            }
            // If close fails, the leave is skipped and the room stays current.
            Api.close(mCurrentRoom.getRoom().getId()).flatMap(ignore -> leaveRoom(0)).subscribe(emitter::onSuccess, emitter::onError);
        }).subscribeOn(mScheduler);
    }

    /**
     * 用户上麦
     */
    public Single<Boolean> micUse(int micIndex) {
        // Pattern shared by most room operations below. The create step reads mCurrentRoom at
        // subscription time on mScheduler and emits its id or the room-not-exist error. flatMap
        // then calls the API and maps any result to true. doAfterTerminate runs refreshRoomDetail
        // after success or failure, so cached seats catch up with the server either way instead of
        // waiting for the next 3000 ms poll.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micUse(roomId, micIndex).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * micChange
     * 用户换麦
     */
    public Single<Boolean> micChange(int targetMicIndex) {
        // Moves the user to targetMicIndex, then refreshes the seats as micUse does.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micChange(roomId, targetMicIndex).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 用户申请排麦
     */
    public Single<Boolean> micApply() {
        // Applies for a mic; no refresh follows this request.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micApply(roomId).map(optional -> true)).subscribeOn(mScheduler);
    }

    /**
     * 用户下麦
     */
    public Single<Boolean> micLeave() {
        // Leaves the seat. The refresh afterwards also resets the user's mic and broadcaster role
        // in mode 0 rooms, since refreshRoomDetail re-derives them from the seats.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micLeave(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 封麦
     */
    public Single<Boolean> micLock(int micIndex) {
        // Locks seat micIndex and refreshes. Lock changes made by others reach the cache through
        // the seat-lock notification.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micLock(roomId, micIndex).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 解封麦位
     */
    public Single<Boolean> micUnlock(int micIndex) {
        // Unlocks seat micIndex and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micUnlock(roomId, micIndex).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 上位
     */
    public Single<Boolean> micBoss(int bossIdx) {
        // Sends bossIdx to the boss endpoint and refreshes the seats afterwards.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micBoss(roomId, bossIdx).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 取消上位
     */
    public Single<Boolean> micBossCancel(int micIndex) {

        // Cancels the boss state for micIndex and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micBossCancel(roomId, micIndex).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 拉黑
     */
    public Single<Boolean> addBlack(long uid) {
        // Blacklists uid, then refreshes the seats.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.blackAdd(roomId, uid).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 取消拉黑
     */
    public Single<Boolean> removeBlack(long uid) {
        // Removes uid from the blacklist. Unlike addBlack, no refresh follows.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.blackRemove(roomId, uid).map(optional -> true)).subscribeOn(mScheduler);
    }

    /**
     * 禁麦
     */
    public Single<Boolean> micBan(long uid) {
        // Bans uid's mic and refreshes. The banned user's own client closes its SDK mic when the
        // mic-ban notification reaches onMQTTTNotify.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micBan(roomId, uid).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 取消禁麦
     */
    public Single<Boolean> micUnban(long uid) {
        // Lifts uid's mic ban and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micUnban(roomId, uid).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 禁言
     */
    public Single<Boolean> chatBan(long uid) {
        // Chat ban for uid, with no refresh. The affected user's my.isChatBan changes only through
        // the chat-ban notification.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.chatBan(roomId, uid).map(optional -> true)).subscribeOn(mScheduler);
    }

    /**
     * 取消禁言
     */
    public Single<Boolean> chatUnban(long uid) {
        // Lifts uid's chat ban, with no refresh.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.chatUnban(roomId, uid).map(optional -> true)).subscribeOn(mScheduler);
    }

    /**
     * 踢麦
     */
    public Single<Boolean> micKick(long uid) {
        // Removes uid from their seat and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micKick(roomId, uid).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 全麦禁麦
     */
    public Single<Boolean> micAllBan() {
        // Bans all mics and refreshes. The room-wide flag itself is cached only from the all-mic
        // notification.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micAllBan(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 取消全麦禁麦
     */
    public Single<Boolean> micAllUnban() {
        // Lifts the all-mic ban and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.micAllUnban(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 开启屏幕
     */
    public Single<Boolean> openScreen() {
        // Opens the public screen, with no refresh. The cached isScreenOpen flag changes only
        // through the public-screen notification.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.screenOpen(roomId).map(optional -> true)).subscribeOn(mScheduler);
    }

    /**
     * 关闭屏幕
     */
    public Single<Boolean> closeScreen() {
        // Closes the public screen, with no refresh.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.screenClose(roomId).map(optional -> true)).subscribeOn(mScheduler);
    }

    /**
     * 开启定时器
     */
    public Single<Boolean> timerStart(int time) {
        // Starts the room timer with time in whatever unit Api.timerStart expects, then refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.timerStart(roomId, time).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 关闭定时器
     */
    public Single<Boolean> timerClose() {
        // Closes the timer and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.timerClose(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 定时器延迟
     */
    public Single<Boolean> timerDelay(int time) {
        // Extends the timer by time and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.timerDelay(roomId, time).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 开启计数器
     */
    public Single<Boolean> counterStart() {
        // Opens the seat counter and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.counterStart(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 关闭计数器
     */
    public Single<Boolean> counterClose() {
        // Closes the counter and refreshes. Cached seat counts are zeroed by the counter
        // notification, not here.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.counterClose(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 重置计数器
     */
    public Single<Boolean> counterReset() {
        // Resets the counter and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.counterReset(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 开始pk准备
     */
    public Single<Boolean> startPKReady() {
        // Starts PK preparation. The refresh afterwards picks up the new pk block from the brief.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.pkReadyStart(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 取消pk准备
     */
    public Single<Boolean> cancelPKReady() {
        // Cancels PK preparation and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.pkReadyCancel(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);

    }

    /**
     * 开始pk
     */
    public Single<Boolean> startPK() {
        // Starts the PK and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.pkStart(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * 结束pk
     */
    public Single<Boolean> stopPK() {
        // Ends the PK and refreshes.
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.pkClose(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }

    /**
     * Sets the PK punishment text, with no refresh. The cached pk punishment changes when the
     * punishment notification arrives.
     */
    public Single<Boolean> setPKPunishment(String content) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    // From here on, methods read mCurrentRoom once into a local, so the null check
                    // and the id come from the same bean.
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.pkPunishContent(roomId, content).map(aBoolean -> true))
                .subscribeOn(mScheduler);
    }


    /**
     * Collects the current room for the user and marks my.isCollect on the bean that was current
     * at subscription. Any pending collect reminder message is removed first, before the room
     * check, whether or not the request then succeeds.
     */
    public Single<Boolean> collectRoom() {
        return Single
                .create((SingleOnSubscribe<VoiceRoomDetailBean>) emitter -> {
                    // removeMessage reads mCurrentRoom's messages, so this step expects a room to
                    // be current whenever mCollectMessageId is set.
                    if (mCollectMessageId > 0) {
                        removeMessage(mCollectMessageId);
                        mCollectMessageId = 0;
                    }
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room);
                })
                .flatMap(bean -> SelfRepository.getInstance().collectVoiceRoom(bean.getRoom().getId()).map(aBoolean -> {
                    // Only the cached flag changes; no event is posted for it.
                    bean.getMy().setIsCollect(true);
                    return true;
                }))
                .subscribeOn(mScheduler);
    }


    @SuppressLint("CheckResult")
    public void openSpeaker() {
        // Fire-and-forget. It turns the SDK speaker on and records isSpeakerOpen on the current
        // bean, on mScheduler. Without a room, the error is only logged.
        Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).openSpeaker();
                    room.setIsSpeakerOpen(true);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    Log.e(TAG, "openSpeaker exception", throwable);
                });
    }


    @SuppressLint("CheckResult")
    public void closeSpeaker() {
        // Counterpart of openSpeaker: turns the speaker off and records it on the bean.
        Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).closeSpeaker();
                    room.setIsSpeakerOpen(false);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    Log.e(TAG, "closeSpeaker exception", throwable);
                });
    }


    /**
     * Asks the server first. The SDK mic is opened only if micOn succeeds, so a rejected request
     * leaves the local mic unchanged.
     */
    public Single<Boolean> openMic() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId ->
                        Api
                                .micOn(roomId)
                                .map(aBoolean -> {
                                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).openMic();
                                    return true;
                                })
                )
                .subscribeOn(mScheduler);
    }


    /**
     * Mirror of openMic: the server's micOff comes first, and the SDK's closeMic runs only on
     * success.
     */
    public Single<Boolean> closeMic() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api
                        .micOff(roomId)
                        .map(aBoolean -> {
                            Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).closeMic();
                            return true;
                        })
                )
                .subscribeOn(mScheduler);
    }


    /**
     * Routes audio to the speaker and records isSpeakerEnabled true on the current bean. A new
     * join builds a new bean with this flag set to true again.
     */
    public Single<Boolean> enableSpeaker() {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).enableSpeaker();
                    room.setIsSpeakerEnabled(true);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler);
    }

    /**
     * Routes audio to the earpiece and records isSpeakerEnabled false.
     */
    public Single<Boolean> enableEarpiece() {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).enableEarpiece();
                    room.setIsSpeakerEnabled(false);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler);
    }

    /**
     * Pending mic applications for the current room; a plain pass-through.
     */
    public Single<MicApplyListBean> getMicApplyList() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(Api::micApplyList)
                .subscribeOn(mScheduler);
    }

    /**
     * Cancels the local user's own mic application.
     */
    public Single<Optional<MicApplyCancelBean>> micApplyCancel() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(Api::micApplyCancel)
                .subscribeOn(mScheduler);
    }

    /**
     * Approves userId's application. Unlike micUse, no refresh follows.
     */
    public Single<Optional<MicApplyAgreeBean>> micApplyAgree(long userId) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.micApplyAgree(roomId, userId))
                .subscribeOn(mScheduler);
    }

    /**
     * Refuses userId's application.
     */
    public Single<Optional<MicApplyRefuseBean>> micApplyRefuse(long userId) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.micApplyRefuse(roomId, userId))
                .subscribeOn(mScheduler);
    }

    /**
     * Clears all pending applications.
     */
    public Single<Optional<MicApplyClearBean>> clearMicApply() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(Api::micApplyClear)
                .subscribeOn(mScheduler);
    }


    /**
     * Builds the online user list with an on-mic flag for each user. One page of size
     * Integer.MAX_VALUE is requested so the whole list comes back in a single call. Seats are
     * taken from the bean that was current at subscription.
     */
    public Single<VoiceRoomUserOnlineListBean> getOnlineUserList() {
        return Single
                .create((SingleOnSubscribe<VoiceRoomDetailBean>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room);
                })
                .flatMap(bean ->
                        Api
                                .userOnlineList(mCurrentRoom.getRoom().getId(), 1, Integer.MAX_VALUE)
                                .map(bean2 -> {
                                    // For each online user, the seats are scanned for a matching
                                    // user id, so the cost is users times seats; 50 users and 9
                                    // seats take at most 450 comparisons.
                                    VoiceRoomUserOnlineListBean t = new VoiceRoomUserOnlineListBean();
                                    List<VoiceRoomUserOnlineListBean.UserBean> users = new ArrayList<>();
                                    for (TUser u : bean2.getUsers()) {
                                        VoiceRoomUserOnlineListBean.UserBean user = new VoiceRoomUserOnlineListBean.UserBean();
                                        user.setUser(u);
                                        // a user is on mic when any seat holds them
                                        boolean onMic = false;
                                        for (VoiceRoomDetailBean.SeatBean seat : bean.getSeats()) {
                                            if (seat.getUser() != null && u.getUserId() == seat.getUser().getUserId()) {
                                                onMic = true;
                                                break;
                                            }
                                        }
                                        user.setIsOnMic(onMic);
                                        users.add(user);
                                    }
                                    // The order comes from UserBean's own compareTo.
                                    Collections.sort(users);
                                    t.setUsers(users);
                                    return t;
                                })
                )
                .subscribeOn(mScheduler);
    }

    /**
     * Fetches the wealth ranking of the given type. For type 0 it also refreshes the cached wealth
     * users and posts VoiceRoomRankUpdatedEvent, but only if the same room is still current when
     * the response arrives.
     */
    public Single<WealthListBean> wealthList(int type) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId ->
                        Api
                                .wealthList(roomId, type)
                                .map(bean -> {
                                    if (type == 0) {
                                        VoiceRoomDetailBean room = mCurrentRoom;
                                        // Ids are compared because the user may have left or
                                        // switched rooms while the request ran. A stale ranking is
                                        // still returned to the caller but not cached.
                                        if (room != null && room.getRoom().getId() == roomId.longValue()) {
                                            List<TUser> users = new ArrayList<>();
                                            for (WealthListBean.ListBean u : bean.getList()) {
                                                users.add(u.getUser());
                                            }
                                            // Only the users are kept, in ranking order.
                                            mCurrentRoom.setWealths(users);
                                            getEventBus().post(new VoiceRoomRankUpdatedEvent(users));
                                        }
                                    }
                                    return bean;
                                })
                )
                .subscribeOn(mScheduler);
    }

    /**
     * Charm ranking of the given type; nothing is cached.
     */
    public Single<CharmListBean> charmList(int type) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.charmList(roomId, type))
                .subscribeOn(mScheduler);
    }

    /**
     * Puts userId onto seat seatNo and refreshes afterwards.
     */
    public Single<Optional<MicHoldBean>> micHold(long userId, int seatNo) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.micHold(roomId, userId, seatNo))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    /**
     * Changes the number of seats through the mic API and refreshes. The seat-count notification
     * also rebuilds the seat list.
     */
    public Single<Optional<SeatNumBean>> setSeatNum(int num) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.mic.Api.seatNum(roomId, num))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    /**
     * Updates room settings; null arguments are passed on as null. A non-null cover is uploaded
     * first, and the upload result is what update receives as the cover. That update then runs
     * after switching to the Android main thread. A refresh follows either way.
     */
    public Single<Optional<UpdateBean>> updateRoom(String name, @Nullable Long topicId, @Nullable String description, @Nullable String announcement, @Nullable UploadInfoBean cover, @Nullable String bgImg, @Nullable Integer micUseType, @Nullable String password) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> {
                    if (cover == null) {
                        return Api.update(roomId, name, topicId, description, announcement, null, bgImg, micUseType, password);
                    } else {
                        return CentralHub.getService(IUploader.class)
                                .upload(cover, null)
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(s -> Api.update(roomId, name, topicId, description, announcement, s, bgImg, micUseType, password));
                    }
                })
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }



    /**
     * Income statistics for the current room.
     */
    public Single<IncomeStatBean> roomIncomeStat() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(Api::incomeStat).subscribeOn(mScheduler);
    }

    /**
     * Searches users of the current room by keyword through the manager API.
     */
    public Single<ManagerSearchBean> searchRoomUser(String keyword) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerSearch(roomId, keyword)).subscribeOn(mScheduler);
    }

    /**
     * Merges the blacklist and the online list into one list. Every blacklisted user comes first
     * with isBlack true, in blacklist order, followed by online users not already listed, with
     * isBlack false. For example, blacklist [A] and online [A, B] give A (black), then B. Both
     * requests run in parallel and both must succeed.
     */
    public Single<VoiceRoomBlackListWithOnlineUserListBean> getRoomBlackListWithOnlineUserList() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId ->
                        Single.zip(
                                Api.userOnlineList(roomId, 1, Integer.MAX_VALUE),
                                Api.blackList(roomId, null, Integer.MAX_VALUE),
                                (userOnlineListBean, blackListBean) -> new Object[]{userOnlineListBean, blackListBean})
                                .map(objects -> {
                                    UserOnlineListBean users = (UserOnlineListBean) objects[0];
                                    BlackListBean blacks = (BlackListBean) objects[1];
                                    List<VoiceRoomBlackListWithOnlineUserListBean.UserBean> userBeans = new ArrayList<>();
                                    List<Long> blackUserIds = new ArrayList<>();
                                    // All blacklisted users are listed, whether online or not.
                                    for (BlackListBean.BlackBean black : blacks.getBlacks()) {
                                        VoiceRoomBlackListWithOnlineUserListBean.UserBean userBean = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
                                        userBean.setUser(black.getUser());
                                        userBean.setIsBlack(true);
                                        userBeans.add(userBean);
                                        blackUserIds.add(black.getUser().getUserId());
                                    }
                                    // online users not already listed as blacklisted
                                    for (TUser user : users.getUsers()) {
                                        // List.contains on boxed Long ids compares by value, so a
                                        // blacklisted online user appears only once.
                                        if (!blackUserIds.contains(user.getUserId())) {
                                            VoiceRoomBlackListWithOnlineUserListBean.UserBean userBean = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
                                            userBean.setUser(user);
                                            userBean.setIsBlack(false);
                                            userBeans.add(userBean);
                                        }
                                    }
                                    VoiceRoomBlackListWithOnlineUserListBean bean = new VoiceRoomBlackListWithOnlineUserListBean();
                                    bean.setUsers(userBeans);
                                    return bean;
                                })
                )
                .subscribeOn(mScheduler);
    }

    /**
     * Room-specific info for the given user ids.
     */
    public Single<UserInfoBean> getRoomUserInfo(List<Long> userIds) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> Api.userInfo(roomId, userIds)).subscribeOn(mScheduler);
    }

    /**
     * Page of managers after lastId, pageSize entries at most.
     */
    public Single<ManagerListBean> getRoomManagerList(Long lastId, int pageSize) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerList(roomId, lastId, pageSize)).subscribeOn(mScheduler);
    }

    /**
     * Makes userId a manager of the current room.
     */
    public Single<Optional<ManagerAddBean>> roomAddManager(long userId) {
        return Single.<Long>create(emitter -> {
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

    /**
     * Removes userId from the managers.
     */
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
        // The online, manager and blacklist requests run in parallel, each asking for
        // Integer.MAX_VALUE entries. For example, with owner O, manager M, seated user S and
        // online users O, M, S and X, only X is returned.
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
                            // Checked again after the requests, on mScheduler, because the room
                            // may have been left while they ran. The owner and seats below are
                            // read from whatever room is current now.
                            if (mCurrentRoom == null) {
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                            }
                            final UserOnlineListBean onlineBean = (UserOnlineListBean) beans[0];
                            final ManagerListBean managerBean = (ManagerListBean) beans[1];
                            final BlackListBean blackBean = (BlackListBean) beans[2];
                            final List<TUser> memberAudienceList = new ArrayList<>();
                            final List<Long> userIdList = new ArrayList<>();
                            // Ids to exclude; contains matches them by value through boxed Long
                            // equality.
                            userIdList.add(mCurrentRoom.getOwner().getUserId());
                            for (ManagerListBean.ManagerBean bean : managerBean.getManagers()) {
                                userIdList.add(bean.getUser().getUserId());
                            }
                            for (BlackListBean.BlackBean bean : blackBean.getBlacks()) {
                                userIdList.add(bean.getUser().getUserId());
                            }
                            for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                                if (seat.getUser() != null) {
                                    userIdList.add(seat.getUser().getUserId());
                                }
                            }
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
     * Switches the room mode and game. The cached mode and game change when the mode-changed
     * notification arrives, not here.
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

    /**
     * Buys gift giftId, num of them, for the listed receivers. A gift missing from the local
     * config, or a type 2 gift with num other than 1, fails before any request. With allMic, more
     * than one receiver and a type other than 2, one all-mic purchase is made; otherwise one
     * purchase covers the receivers and each gets a message. The local echo is built here because
     * onMQTTTNotify skips gift notifications sent by the local user.
     */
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
                    // subscribeOn sits before this flatMap, so the config lookup and the request
                    // start on mScheduler.
                    ConfigBean.GiftBean giftBean = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
                    if (giftBean == null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    // gifts of type 2 can only be sent one at a time
                    if (giftBean.getType() == 2 && num != 1) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
                    }
                    // Example: allMic true with receivers [1, 2] and a type 0 gift takes the
                    // all-mic path. The same call with receivers [1], or with a type 2 gift, takes
                    // the per-receiver path.
                    boolean isAllMicGift = allMic && userIds.size() > 1 && giftBean.getType() != 2;
                    if (isAllMicGift) {
                        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, num, userIds, true)
                                .observeOn(mScheduler)
                                .map(it -> {
                                    final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                    if (selfInfo != null && mCurrentRoom != null) {
                                        final RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
                                        notify.setType(Constants.TYPE_ROOM_SEND_GIFT_ALL_MIC);
                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                        final RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
                                        data.setSender(selfInfo);
                                        final GiftBaseInfo notifyGift = new GiftBaseInfo();
                                        // The gift id shown is the one the response reports for
                                        // its first receiver.
                                        notifyGift.setId(it.getReceivers()[0].getGiftId());
                                        data.setGift(notifyGift);
                                        data.setAmount(num);
                                        data.setPrice(it.getPrice());
                                        data.setLottery(it.getLottery());
                                        notify.setData(data);
                                        // Runs on mScheduler, and only if still in a room and the
                                        // local user is known. It adds a chat message when the
                                        // pond level allows, and posts
                                        // VoiceRoomGiftSentAllMicEvent.
                                        handleSendGiftAllMicNotify(notify);
                                    }
                                    return it;
                                });
                    } else {
                        // On this path the purchase result is returned even if building the local
                        // echo fails.
                        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, num, userIds, false)
                                .flatMap(giftShopBean -> {
                                    // Receiver ids are kept in response order.
                                    // userInfos.get(index) is paired with receiver index, so
                                    // getUserInfosPreferLocal is expected to return the infos in
                                    // that same order.
                                    final List<Long> userIdList = new ArrayList<>(giftShopBean.getReceivers().length);
                                    for (GiftShopBean.ReceiverBean receiver : giftShopBean.getReceivers()) {
                                        userIdList.add(receiver.getUserId());
                                    }
                                    // If fetching receiver info or building the messages fails,
                                    // onErrorReturn still resolves with the purchase result, only
                                    // without the local messages, so a completed purchase is not
                                    // reported as failed.
                                    return UserRepository.getInstance().getUserInfosPreferLocal(userIdList)
                                            .observeOn(mScheduler)
                                            .map(userInfos -> {
                                                final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                                if (selfInfo != null && mCurrentRoom != null) {
                                                    for (int index = 0, size = giftShopBean.getReceivers().length; index < size; index++) {
                                                        final GiftShopBean.ReceiverBean receiver = giftShopBean.getReceivers()[index];
                                                        final TUser receiverInfo = userInfos.get(index);
                                                        final RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                                        notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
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
                                                        // For type 2 gifts, the requested giftId is attached
                                                        // as srcGift, since the gift id in each receiver
                                                        // entry comes from the server.
                                                        if (giftBean.getType() == 2) {
                                                            GiftBaseInfo srcGift = new GiftBaseInfo();
                                                            srcGift.setId(giftId);
                                                            data.setSrcGift(srcGift);
                                                        }
                                                        notify.setData(data);
                                                        // false means no forced big lottery display, unlike
                                                        // the guided gift in sendGiftByGuide.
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

    /**
     * Same rules and local echo as roomGiftShop, but it spends gifts from the bag through giftBag
     * instead of buying them.
     */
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
                    boolean isAllMicGift = allMic && userIds.size() > 1 && giftBean.getType() != 2;
                    if (isAllMicGift) {
                        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftBag(mCurrentRoom.getRoom().getId(), giftId, num, userIds, true)
                                .observeOn(mScheduler)
                                .map(it -> {
                                    final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                    if (selfInfo != null && mCurrentRoom != null) {
                                        final RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
                                        notify.setType(Constants.TYPE_ROOM_SEND_GIFT_ALL_MIC);
                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                        final RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
                                        data.setSender(selfInfo);
                                        final GiftBaseInfo notifyGift = new GiftBaseInfo();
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
                                                        final TUser receiverInfo = userInfos.get(index);
                                                        final RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                                        notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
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
     * Page of gift logs. Each log's gift id is resolved against the local config, and one unknown
     * id fails the whole page.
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
                            final ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
                            // Sender, receiver, count, reward, income and time are copied
                            // unchanged; only the gift becomes a full config entry.
                            for (GiftLogsBean.LogBean log : giftLogsBean.logs) {
                                final VoiceRoomGiftLogsBean.LogBean newLog = new VoiceRoomGiftLogsBean.LogBean();
                                newLog.setId(log.getId());
                                newLog.setSenderInfo(log.getSenderInfo());
                                newLog.setReceiverInfo(log.getReceiverInfo());
                                final ConfigBean.GiftBean giftBean = configBean.getGiftById(log.getGiftId());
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

    /**
     * Gift statistics for the current room.
     */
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

    /**
     * The highest-value gift userId received in the current room, with its gift id resolved to the
     * local config entry; an unknown gift fails the Single.
     */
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
     * Needs no current room; it calls the daily-activity API directly.
     */
    public Single<GiftSaleInfoBean> giftSaleInfo() {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSaleInfo();
    }

    public Single<Optional<GiftSaleBean>> giftSale(List<GiftSaleParamBean> gifts) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSale(gifts);
    }

    /**
     * 获取礼物出售条目列表
     */
    public Single<List<VoiceGiftSaleItemBean>> getGiftSaleItems()
    {
        // Lists bag gifts that can be sold, with their price. An empty bag resolves to an empty
        // list without a request. The output follows the order of the goods response, not the
        // order of the bag.
        return SelfRepository.getInstance()
                .getSelfVoiceBagItems()
                .flatMap(list -> {
                    if (list.size() == 0)
                        return Single.just(new ArrayList<>());
                    List<Long> goodsId = new ArrayList<>();
                    for (BagItemBean i : list)
                        goodsId.add(i.getGift().getGiftId());
                    return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(goodsId)
                            .map(giftGoodsBean -> {
                                List<VoiceGiftSaleItemBean> items = new ArrayList<>();
                                for (com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean.GiftBean g : giftGoodsBean.getGifts())
                                {
                                    //先过滤掉没有商品数据的
                                    if (g.getGoods() == null)
                                        continue;
                                    //再过滤掉背包中没有该礼物的
                                    BagItemBean item = null;
                                    // Linear search of the bag for each goods entry; the first bag
                                    // item with the same gift id is used.
                                    for (BagItemBean i : list)
                                    {
                                        if (i.getGift().getGiftId() == g.getId())
                                        {
                                            item = i;
                                            break;
                                        }
                                    }
                                    if (item == null)
                                        continue;
                                    VoiceGiftSaleItemBean b = new VoiceGiftSaleItemBean();
                                    b.setGift(item.getGift());
                                    b.setNum(item.getNum());
                                    // The price comes from the goods entry, and the count from the
                                    // bag item.
                                    b.setPrice(g.getGoods().getPrice());
                                    items.add(b);
                                }
                                return items;
                            });
                });
    }

    /**
     * 获取锤子数量
     *
     * @return 锤子数量
     */
    public Single<Long> getEggHammerNum(int type)
    {
        // Finds the hammer item id for type in the room config, then asks the bags API for that
        // item's count. It resolves to the count of the first returned item.
        return VoiceRepository.getInstance()
                .getRoomConfigPreferLocal()
                .flatMap(configBean -> {
                    // -1 marks that no hammer of this type was found, which becomes a parse error
                    // instead of a request.
                    long hammerId = -1;
                    for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer : configBean.getHammers())
                    {
                        if (hammer.getType() == type)
                        {
                            hammerId = hammer.getId();
                            break;
                        }
                    }
                    if (hammerId == -1)
                        return Single.error(new Exception(Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed)));
                    return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(Collections.singletonList(hammerId));
                })
                .map(b -> b.getItems()[0].getNum());
    }

    /**
     * 获取砸蛋锤子商品信息
     *
     * @return 砸蛋锤子商品信息
     */
    public Single<VoiceRoomEggHammerGoodsInfoBean> getEggHammerGoodsInfo(int type)
    {
        // Looks up the egg shop id in the voice config, then loads the room config and that shop's
        // goods in parallel. The hammer for type is found as in getEggHammerNum. The goods entry
        // used is the first whose first item is that hammer, and its id and price are returned.
        return VoiceRepository.getInstance()
                .getConfigPreferLocal()
                .flatMap(configBean -> {
                    int shopId = configBean.getEggShopId();
                    return Single.zip(VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                            com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(shopId)),
                            Arrays::asList);
                })
                .map(ls -> {
                    com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) ls.get(0);
                    GoodsBean goodsBean = (GoodsBean) ls.get(1);
                    long hammerId = -1;
                    for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer : configBean.getHammers())
                    {
                        if (hammer.getType() == type)
                        {
                            hammerId = hammer.getId();
                            break;
                        }
                    }
                    if (hammerId == -1)
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed));
                    GoodsInfoBean g = null;
                    for (GoodsInfoBean tmp : goodsBean.getGoods())
                    {
                        // Only the first item of each goods entry is compared.
                        if (tmp.getItems()[0].getId() == hammerId)
                        {
                            g = tmp;
                            break;
                        }
                    }
                    if (g == null)
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_goods_failed));
                    VoiceRoomEggHammerGoodsInfoBean b = new VoiceRoomEggHammerGoodsInfoBean();
                    b.setGoodsId(g.getId());
                    b.setPrice(g.getPrice());
                    return b;
                });
    }


    /**
     * 购买砸蛋锤子
     */
    public Single<Boolean> buyEggHammer(long goodsId, int num)
    {
        // Submits an order for num of goodsId and replaces the order result with true.
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(goodsId,
                num,
                null)
                .map(b -> true);
    }

    /**
     * 砸蛋
     */
    public Single<VoiceRoomEggSmashBean> eggSmash(int num, int type)
    {
        // Unlike the room-guarded methods, the room is read when this method is called, not when
        // the Single is subscribed. When not in a room, room id 0 is sent instead of failing.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.smash(null == currentRoom ? 0 : currentRoom.getRoom().getId(), num, type),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (smashBean, configBean) -> Arrays.asList(smashBean, configBean))
                .subscribeOn(mScheduler)
                .map(ls -> {
                    SmashBean smashBean = (SmashBean) ls.get(0);
                    ConfigBean configBean = (ConfigBean) ls.get(1);
                    List<VoiceRoomEggSmashBean.EggBean> eggs = new ArrayList<>();
                    for (SmashBean.EggBean e : smashBean.getEggs())
                    {
                        VoiceRoomEggSmashBean.EggBean b = new VoiceRoomEggSmashBean.EggBean();
                        b.setIsWin(e.getIsWin());
                        // Each egg keeps its win flag. Only winning eggs get a gift, resolved
                        // against the local config with the server's count, and an unknown gift
                        // fails the whole result.
                        if (e.getIsWin())
                        {
                            ConfigBean.GiftBean giftBean = configBean.getGiftById(e.getGift().getId());
                            if (giftBean == null)
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            VoiceRoomEggSmashBean.EggBean.GiftBean g = new VoiceRoomEggSmashBean.EggBean.GiftBean();
                            g.setGift(giftBean);
                            g.setNum(e.getGift().getNum());
                            b.setGift(g);
                        }
                        eggs.add(b);
                    }
                    VoiceRoomEggSmashBean b = new VoiceRoomEggSmashBean();
                    b.setEggs(eggs);
                    return b;
                });
    }

    /**
     * 获取砸蛋log
     */
    public Single<VoiceRoomEggLogsBean> eggLogs(Long lastId, int pageSize, int type)
    {
        // The room is read at call time with 0 as the fallback, as in eggSmash. Log gift ids
        // resolve against the local config, and an unknown one fails the page.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.logs(null == currentRoom ? 0 : currentRoom.getRoom().getId(),
                lastId,
                pageSize,
                type),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (logsBean, configBean) -> Arrays.asList(logsBean, configBean))
                .subscribeOn(mScheduler)
                .map(ls -> {
                    LogsBean logsBean = (LogsBean) ls.get(0);
                    ConfigBean configBean = (ConfigBean) ls.get(1);
                    List<VoiceRoomEggLogsBean.LogBean> logs = new ArrayList<>();
                    for (LogsBean.LogBean l : logsBean.getLogs())
                    {
                        VoiceRoomEggLogsBean.LogBean b = new VoiceRoomEggLogsBean.LogBean();
                        b.setId(l.getId());
                        b.setUser(l.getUser());
                        ConfigBean.GiftBean g = configBean.getGiftById(l.getGiftId());
                        if (g == null)
                            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                        b.setGift(g);
                        b.setGiftNum(l.getGiftNum());
                        b.setTime(l.getTime());
                        logs.add(b);
                    }
                    VoiceRoomEggLogsBean b = new VoiceRoomEggLogsBean();
                    b.setLogs(logs);
                    return b;
                });
    }

    /**
     * 获取砸蛋所有log
     */
    public Single<VoiceRoomEggAllLogsBean> eggAllLogs(int type)
    {
        // No room id is sent. This chain is subscribed on the io scheduler rather than on
        // mScheduler.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.allLogs(type),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (logsBean, configBean) -> Arrays.asList(logsBean, configBean))
                .map(ls -> {
                    AllLogsBean logsBean = (AllLogsBean) ls.get(0);
                    ConfigBean configBean = (ConfigBean) ls.get(1);
                    List<VoiceRoomEggAllLogsBean.LogBean> logs = new ArrayList<>();
                    for (AllLogsBean.LogBean l : logsBean.getLogs())
                    {
                        VoiceRoomEggAllLogsBean.LogBean b = new VoiceRoomEggAllLogsBean.LogBean();
                        b.setId(l.getId());
                        b.setUser(l.getUser());
                        ConfigBean.GiftBean g = configBean.getGiftById(l.getGiftId());
                        if (g == null)
                            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                        b.setGift(g);
                        b.setGiftNum(l.getGiftNum());
                        b.setTime(l.getTime());
                        logs.add(b);
                    }
                    VoiceRoomEggAllLogsBean b = new VoiceRoomEggAllLogsBean();
                    b.setLogs(logs);
                    return b;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取砸蛋配置
     */
    public Single<List<VoiceRoomEggConfigItemBean>> getEggConfigs(int type)
    {
        // Builds the prize list for egg type: each configured gift with its price from the virtual
        // mall. An empty gift list resolves to an empty list without further requests.
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.config(type)
                .flatMap(configBean -> {
                    if (configBean.getGifts().length == 0)
                        return Single.just(new ArrayList<>());
                    // ArrayUtils.toObject boxes the long[] into a Long[] so it can be passed as a
                    // list.
                    List<Long> ls = Arrays.asList(ArrayUtils.toObject(configBean.getGifts()));
                    return Single.zip(com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(ls),
                            VoiceRepository.getInstance().getConfigPreferLocal(),
                            (giftGoodsBean, configBean1) -> Arrays.asList(giftGoodsBean, configBean1))
                            .map(list -> {
                                GiftGoodsBean giftGoodsBean = (GiftGoodsBean) list.get(0);
                                ConfigBean configBean1 = (ConfigBean) list.get(1);
                                List<VoiceRoomEggConfigItemBean> items = new LinkedList<>();
                                for (long g : ls)
                                {
                                    ConfigBean.GiftBean giftBean = configBean1.getGiftById(g);
                                    if (giftBean == null)
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    VoiceRoomEggConfigItemBean b = new VoiceRoomEggConfigItemBean();
                                    b.setGift(giftBean);
                                    // -1 means no price. Either no goods entry has this id, or its
                                    // first match has null goods; both fail the result with
                                    // goods-not-found.
                                    double price = -1.0;
                                    // only the first entry with this gift id counts
                                    for (GiftGoodsBean.GiftBean tmp1 : giftGoodsBean.getGifts())
                                    {
                                        if (tmp1.getId() == g)
                                        {
                                            if (tmp1.getGoods() != null)
                                                price = tmp1.getGoods().getPrice();
                                            break;
                                        }
                                    }
                                    if (price == -1)
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    b.setPrice(price);
                                    items.add(b);
                                }
                                // The order comes from VoiceRoomEggConfigItemBean's own compareTo.
                                Collections.sort(items);
                                return items;
                            });
                });
    }



    /**
     * 获取宝箱礼物列表
     */
    public Single<VoiceRoomBoxGiftListBean> boxGiftList()
    {
        // Lists gifts usable in a box, with their prices. If the box gift list is empty, an empty
        // result with num 0 is returned without a goods request.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.gift(),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (giftListBean, configBean) -> Arrays.asList(giftListBean, configBean))
                .flatMap(list -> {
                    GiftListBean giftListBean = (GiftListBean) list.get(0);
                    ConfigBean configBean = (ConfigBean) list.get(1);
                    List<Long> ls = new ArrayList<>();
                    for (GiftListBean.GiftBean g : giftListBean.getGifts())
                        ls.add(g.getId());
                    if (ls.size() == 0)
                    {
                        VoiceRoomBoxGiftListBean b = new VoiceRoomBoxGiftListBean();
                        b.setGifts(new ArrayList<>());
                        b.setNum(0);
                        return Single.just(b);
                    }
                    return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(ls)
                            .map(giftGoodsBean -> {
                                VoiceRoomBoxGiftListBean b = new VoiceRoomBoxGiftListBean();
                                List<VoiceRoomBoxGiftListBean.GiftBean> gifts = new ArrayList<>();
                                for (GiftListBean.GiftBean g : giftListBean.getGifts())
                                {
                                    VoiceRoomBoxGiftListBean.GiftBean gg = new VoiceRoomBoxGiftListBean.GiftBean();
                                    ConfigBean.GiftBean giftBean = configBean.getGiftById(g.getId());
                                    if (giftBean == null)
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    gg.setGift(giftBean);
                                    // -1 means no price found; it is handled as in getEggConfigs.
                                    double price = -1;
                                    // only the first entry with this gift id counts
                                    for (GiftGoodsBean.GiftBean tmp : giftGoodsBean.getGifts())
                                    {
                                        if (tmp.getId() == g.getId())
                                        {
                                            if (tmp.getGoods() != null)
                                                price = tmp.getGoods().getPrice();
                                            break;
                                        }
                                    }
                                    if (price == -1)
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    gg.setPrice(price);
                                    gifts.add(gg);
                                    // num is overwritten for every gift, so the result carries the
                                    // num of the last gift; gifts with nums 3 then 5 give 5.
                                    b.setNum(g.getNum());
                                }
                                b.setGifts(gifts);
                                return b;
                            });
                });
    }

    /**
     * 创建宝箱
     */
    public Single<Optional<CreateBean>> boxCreate(long giftId)
    {
        // The room is read at call time, and 0 is sent when not in a room.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api.create(null == currentRoom ? 0 : currentRoom.getRoom().getId(), giftId);
    }

    /**
     * 拆开宝箱
     */
    public Single<VoiceRoomBoxOpenBean> boxOpen(long boxId)
    {
        // Opens boxId in the room read at call time, or room 0. The won gift is resolved against
        // the local config.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.open(null == currentRoom ? 0 : currentRoom.getRoom().getId(), boxId),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (openBean, configBean) -> Arrays.asList(openBean, configBean))
                .map(list -> {
                    OpenBean openBean = (OpenBean) list.get(0);
                    ConfigBean configBean = (ConfigBean) list.get(1);
                    ConfigBean.GiftBean g = configBean.getGiftById(openBean.getGiftId());
                    if (g == null)
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    VoiceRoomBoxOpenBean b = new VoiceRoomBoxOpenBean();
                    b.setGift(g);
                    b.setGiftNum(openBean.getGiftNum());
                    return b;
                });
    }

    /**
     * 获取拆宝箱log
     */
    public Single<OpenLogsBean> boxOpenLogs(long boxId)
    {
        // Open log of a single box; needs no room.
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api.openLogs(boxId);
    }

    /**
     * 全部盲盒
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxAll(Long lastId, int limit)
    {
        // Loads a page of boxes and the voice config in parallel, then makes one goods request for
        // all their gift ids, duplicates included. Each box gets its config gift and the price of
        // the first goods entry with that gift id. A missing config gift or price fails the page.
        // Page ids equal box ids.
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
                    // An empty page skips the goods request.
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
     * 可开启盲盒
     *
     * @param lastId 最后一个box id
     * @param limit  大小
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxOpenable(Long lastId,
                                                              int limit)
    {
        // Same assembly as boxAll, over the openable boxes.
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
        // Same assembly as boxAll, over the boxes the user created.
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
        // Same assembly as boxAll, but each entry wraps its box, and the page id comes from the
        // entry rather than from the box.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.myOpened(lastId, limit),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (r, c) -> new Object[]{r, c})
                .flatMap(objects -> {
                    MyOpenedBean result = (MyOpenedBean) objects[0];
                    ConfigBean config = (ConfigBean) objects[1];
                    List<Long> giftIds = new ArrayList<>();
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
                                    // Entry id, not box id, unlike the other box lists.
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
        // Broadcaster task list for the current room.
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
        // Claims the reward of taskId in the current room.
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
        // Page of broadcaster task logs after lastId.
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
        // Sends the guided novice gift. The local user's dress info is loaded first, then the room
        // is checked on mScheduler before the request. A positive lottery value marks the guide as
        // completed. The local echo uses amount 1 with the caller's gift id, price and receiver,
        // and sets forceBigLottery true.
        return getSelfDressBaseInfo()
                .observeOn(mScheduler)
                .flatMap(dresses -> {
                    if (mCurrentRoom == null)
                    {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }//if
                    return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api
                            .userNoviceGuideGift()
                            .observeOn(mScheduler)
                            .map(bean -> {
                                if (bean.getLottery() > 0)
                                {
                                    //抽奖了，引导完成了
                                    SelfRepository.getInstance().setIsGuideCompleted(true);
                                }//if
                                TUser sender = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                // The room is checked again after the request, since it may have
                                // been left meanwhile.
                                if (sender != null && mCurrentRoom != null)
                                {
                                    RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                    notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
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
                                    handleSendGiftNotify(notify, true);
                                }//if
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
        // Kicks userId out of the current room. The kicked user's own client leaves when the
        // kicked notification reaches it.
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
        // Lucky gift lottery logs filtered by level and time type.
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
        // Marks an emotion message's animation as done by replacing it with a copy whose flag is
        // true, so listeners get VoiceRoomMessageReplacedEvent with a new object. The create body
        // runs on the calling thread because there is no subscribeOn; only the result is observed
        // on mScheduler. With no room, or with a non-emotion message at that id, the thrown
        // exception becomes the logged error.
        Single
                .create(emitter -> {
                    // i tracks mm's position in the list, which replaceMessage needs.
                    int i = 0;
                    for (VoiceRoomMessageBaseBean mm : mCurrentRoom.getMessages())
                    {
                        if (mm.getId() == messageId)
                        {
                            VoiceRoomMessageEmotionBean e = (VoiceRoomMessageEmotionBean) mm;
                            VoiceRoomMessageEmotionBean newE = new VoiceRoomMessageEmotionBean();
                            newE.setId(e.getId());
                            newE.setTime(e.getTime());
                            newE.setFrom(e.getFrom());
                            newE.setEmotion(e.getEmotion());
                            newE.setAnimationCompleted(true);
                            newE.setDresses(e.getDresses());
                            replaceMessage(i, newE);
                            break;
                        }//if
                        i++;
                    }//for
                    // Emits true even when no message had that id.
                    emitter.onSuccess(true);
                })
                .observeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "onGIFEmotionCompleted exception", e));
    }

    // Blocks until the room is opened and the first seat is filled with the local user; returns the error or null.
    private Throwable openRoomSync(VoiceRoomDetailBean room, Integer mode, Integer gameId){
        // Opens the room on the server and waits. Only after success are mode and, if given, a
        // game bean holding just that id applied to room. The local user is then fetched, local
        // copy first, and put into the first seat with the mic muted and not banned. Interrupts
        // and failures are returned, not thrown.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        List<Object> list = new ArrayList<>();
        Api.open(room.getRoom().getId(), mode, gameId)
                .subscribe(
                        result -> {
                            list.add(true);
                            countDownLatch.countDown();
                        },
                        e -> {
                            list.add(e);
                            countDownLatch.countDown();
                        }
                );
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            Log.e(TAG, "joinRoom exception", e);
            return e;
        }
        Object result = list.get(0);
        if (result instanceof Throwable){
            return (Throwable)result;
        }
        if (mode != null){
            room.setMode(mode);
        }
        if (gameId != null){
            DetailBean.GameBean game = new DetailBean.GameBean();
            game.setId(gameId);
            room.setGame(game);
        }
        CountDownLatch countDownLatch2 = new CountDownLatch(1);
        List<Object> list2 = new ArrayList<>();
        // Second blocking wait, for the local user; an error from it is returned after the room
        // was already opened.
        SelfRepository.getInstance().getSelfUserInfoPreferLocal()
                .subscribe(
                        user -> {
                            list2.add(user);
                            countDownLatch2.countDown();
                        },
                        e2 -> {
                            list2.add(e2);
                            countDownLatch2.countDown();
                        }
                );
        try {
            countDownLatch2.await();
        } catch (InterruptedException e) {
            Log.e(TAG, "getSelfUserInfo exception", e);
            return e;
        }
        Object result2 = list2.get(0);
        if (result2 instanceof Throwable){
            return (Throwable)result2;
        }
        TUser self = (TUser) result2;
        // Writes straight into the bean that joinRoom is about to cache. In mode 0, joinRoom's mic
        // step then closes the mic and makes the user a broadcaster.
        VoiceRoomDetailBean.SeatBean firstSeat = room.getSeats().get(0);
        firstSeat.setUser(self);
        firstSeat.setIsMicOff(true);
        firstSeat.setIsMicBan(false);
        return null;
    }

    /**
     * The Timer is created once and reused; between rooms only its tasks are cancelled. The first
     * refresh runs at once and schedules the next.
     */
    private void startRefreshRoomDetail(){
        if (mRefreshTimer == null){
            mRefreshTimer = new Timer();
        }
        refreshRoomDetail();
    }

    /**
     * Cancels only the pending task. A brief request already in flight is not stopped; its
     * callback checks the room instead.
     */
    private void stopRefreshRoomDetail(){
        if (mRefreshTask != null){
            mRefreshTask.cancel();
            mRefreshTask = null;
        }
    }

    /**
     * One poll of the room brief. It cancels any pending task, then fetches the brief for the
     * current room on mScheduler. On success it updates room, seats, my, pk and ponds, re-derives
     * mic and role in mode 0, schedules itself again in 3000 ms and posts VoiceRoomRefreshedEvent.
     * Messages, wealths, mode and game are not touched here.
     */
    private void refreshRoomDetail(){
        stopRefreshRoomDetail();
        Single.<Boolean>create(emitter -> {
            VoiceRoomDetailBean currentRoom = mCurrentRoom;
            // No room: resolve without rescheduling, which ends the loop.
            if (currentRoom == null){
                emitter.onSuccess(true);
                return;
            }
            Api.brief(currentRoom.getRoom().getId())
                    .subscribeOn(mScheduler)
                    .subscribe(
                            brief -> {
                                VoiceRoomDetailBean currentRoom2 = mCurrentRoom;
                                // The room changed while the request ran. The result is dropped
                                // and nothing is rescheduled; a newly joined room has its own loop
                                // from startRefreshRoomDetail.
                                if (currentRoom != currentRoom2){
                                    emitter.onSuccess(true);
                                    return;
                                }
                                // A closed room ends the session with reason 2, and polling stops.
                                if (!brief.getRoom().getIsOpen()){
                                    emitter.onSuccess(true);
                                    leaveRoom(2)
                                            .subscribe(
                                                    Functions.emptyConsumer(),
                                                    e -> Log.e(TAG, "leaveRoom exception", e)
                                                    );
                                    return;
                                }
                                // Fields are replaced on the live bean. Seats are rebuilt and
                                // sorted exactly as in joinRoom.
                                mCurrentRoom.setRoom(brief.getRoom());
                                List<VoiceRoomDetailBean.SeatBean> seats = resolveSeats(brief.getSeats());
                                Collections.sort(seats);
                                mCurrentRoom.setSeats(seats);
                                mCurrentRoom.setMy(brief.getMy());
                                mCurrentRoom.setPk(brief.getPk());
                                mCurrentRoom.setPonds(new ArrayList<>(Arrays.asList(brief.getPonds())));

                                // Same rule as in joinRoom. On any seat the user is a broadcaster,
                                // with the mic open only if the seat is neither banned nor muted;
                                // on no seat, the user is audience.
                                if (mCurrentRoom.getMode() == 0){
                                    IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                                    SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
                                    boolean isBroadcaster = false;
                                    for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                                        if (seat.getUser() != null && self != null && seat.getUser().getUserId() == self.getUserId()){
                                            if (!Objects.requireNonNull(seat.getIsMicBan()) && !Objects.requireNonNull(seat.getIsMicOff())){
                                                voiceSDK.openMic();
                                            } else {
                                                voiceSDK.closeMic();
                                            }
                                            isBroadcaster = true;
                                            break;
                                        }
                                    }
                                    if (isBroadcaster){
                                        voiceSDK.becomeBroadcaster();
                                    } else {
                                        voiceSDK.becomeAudience();
                                    }
                                }

                                // A refresh triggered by an operation may have scheduled a task
                                // since this one started, so that task is cancelled before
                                // scheduling again.
                                stopRefreshRoomDetail();
                                mRefreshTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Cleared first because this task has already run;
                                        // refreshRoomDetail then schedules a new one. This runs on
                                        // the Timer's thread, but the refresh work itself is
                                        // subscribed on mScheduler.
                                        mRefreshTask = null;
                                        refreshRoomDetail();
                                    }
                                };
                                // Reschedules only after a successful brief; 3000 ms from now. A
                                // task scheduled by an overlapping refresh is cancelled first, so
                                // only one polling loop runs.
                                mRefreshTimer.schedule(mRefreshTask, 3000);

                                // Posted after rescheduling, with the same live bean.
                                getEventBus().post(new VoiceRoomRefreshedEvent(mCurrentRoom));
                            },
                            e -> {
                                // A kick error ends the session with reason 4 and stops polling.
                                // Any other error keeps polling every 3000 ms.
                                if (e instanceof ApiException && ((ApiException) e).getCode() == HttpResponseBaseBean.RESPONSE_CODE_KICK){
                                    leaveRoom(4)
                                            .subscribe(
                                                    Functions.emptyConsumer(),
                                                    e2 -> Log.e(TAG, "leaveRoom exception", e2)
                                                    );
                                    emitter.onError(e);
                                    return;
                                }
                                // Retries after the same delay; the error is still passed on and
                                // logged by the outer subscriber.
                                stopRefreshRoomDetail();
                                mRefreshTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        mRefreshTask = null;
                                        refreshRoomDetail();
                                    }
                                };
                                mRefreshTimer.schedule(mRefreshTask, 3000);

                                emitter.onError(e);
                            }
                    );
        })
                .subscribeOn(mScheduler)
                .subscribe(
                        Functions.emptyConsumer(),
                        e -> Log.e(TAG, "refresh room detail exception", e)
                );
    }

    /**
     * Returns the current counter and then increments it: the first call gives 1, the next 2.
     */
    private long generateMessageId(){
        return mNextMessageId++;
    }

    /**
     * Appends, trims to the newest 200 and posts VoiceRoomMessageAddedEvent. mCurrentRoom must be
     * set.
     */
    private void addMessage(VoiceRoomMessageBaseBean message){
        CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messages = mCurrentRoom.getMessages();
        messages.add(message);
        int size = messages.size();
        // Trimming replaces the list. At size 201 the copy is subList(1, 201), which drops the
        // oldest message. Anyone holding the old list object keeps seeing the untrimmed version.
        if (size > 200){
            CopyOnWriteArrayList<VoiceRoomMessageBaseBean> newMessages = new CopyOnWriteArrayList<>(messages.subList(size - 200, size));
            mCurrentRoom.setMessages(newMessages);
        }
        getEventBus().post(new VoiceRoomMessageAddedEvent(message));
    }

    /**
     * Linear search by id. When the id is absent, for example a reminder already trimmed away,
     * nothing is removed and no event is posted.
     */
    private void removeMessage(long messageId){
        List<VoiceRoomMessageBaseBean> messages = mCurrentRoom.getMessages();
        int size = messages.size();
        int index = -1;
        for (int i=0; i<size; i++){
            VoiceRoomMessageBaseBean message = messages.get(i);
            if (message.getId() == messageId){
                index = i;
                break;
            }
        }
        if (index == -1){
            return;
        }
        messages.remove(index);
        getEventBus().post(new VoiceRoomMessageRemovedEvent(messageId));
    }

    /**
     * index must be valid for the current list; the caller gets it by scanning that same list.
     */
    private void replaceMessage(int index, VoiceRoomMessageBaseBean message){
        mCurrentRoom.getMessages().set(index, message);
        getEventBus().post(new VoiceRoomMessageReplacedEvent(message));
    }

    /**
     * One-shot 60000 ms timer. When it fires on mScheduler, it adds the collect reminder message
     * and remembers its id so collectRoom can remove it. Any earlier timer is disposed first, so
     * only one is ever pending.
     */
    private void startCollectTimer(){
        stopCollectTimer();
        mCollectDisposable = Completable.timer(60000L, TimeUnit.MILLISECONDS)
                .observeOn(mScheduler)
                .subscribe(
                        () -> {
                            // The timer has fired, so there is nothing left to dispose.
                            mCollectDisposable = null;

                            long messageId = generateMessageId();
                            mCollectMessageId = messageId;
                            VoiceRoomMessageCollectBean message = new VoiceRoomMessageCollectBean();
                            message.setId(messageId);
                            message.setTime(CommonRepository.getInstance().getServerTime());
                            addMessage(message);
                        },
                        e -> {
                            Log.e(TAG, "startTimerCollect exception", e);
                        }
                );
    }

    /**
     * Disposing is skipped for a timer already disposed; the field is cleared either way.
     */
    private void stopCollectTimer(){
        if (mCollectDisposable != null){
            if (!mCollectDisposable.isDisposed()){
                mCollectDisposable.dispose();
            }
            mCollectDisposable = null;
        }
    }

    /**
     * Fetches the local user's dresses for types 0 to 4 in parallel and returns one DressBaseInfo
     * per type, with the array index equal to the type. Without a known local user it fails with
     * ApiException code 1.
     */
    private Single<DressBaseInfo[]> getSelfDressBaseInfo(){
        SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (self == null){
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return Single.zip(
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(self.getUserId(), 0),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(self.getUserId(), 1),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(self.getUserId(), 2),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(self.getUserId(), 3),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(self.getUserId(), 4),
                (list0, list1, list2, list3, list4)-> {
                    return new Object[]{list0, list1, list2, list3, list4};
                })
                .map(ret -> {
                    List<UserDressInfoBean> head = (List<UserDressInfoBean>)ret[0];
                    List<UserDressInfoBean> card = (List<UserDressInfoBean>)ret[1];
                    List<UserDressInfoBean> avatarBox = (List<UserDressInfoBean>)ret[2];
                    List<UserDressInfoBean> chatBg = (List<UserDressInfoBean>)ret[3];
                    List<UserDressInfoBean> theme = (List<UserDressInfoBean>)ret[4];
                    // Slot i holds type i; the local variable names only label the slots.
                    DressBaseInfo[] info = new DressBaseInfo[5];
                    DressBaseInfo headInfo = new DressBaseInfo();
                    headInfo.setType(0);
                    headInfo.setItemIds(resolveDressItemIds(head));
                    info[0] = headInfo;
                    DressBaseInfo cardInfo = new DressBaseInfo();
                    cardInfo.setType(1);
                    cardInfo.setItemIds(resolveDressItemIds(card));
                    info[1] = cardInfo;
                    DressBaseInfo avatarBoxInfo = new DressBaseInfo();
                    avatarBoxInfo.setType(2);
                    avatarBoxInfo.setItemIds(resolveDressItemIds(avatarBox));
                    info[2] = avatarBoxInfo;
                    DressBaseInfo chatBgInfo = new DressBaseInfo();
                    chatBgInfo.setType(3);
                    chatBgInfo.setItemIds(resolveDressItemIds(chatBg));
                    info[3] = chatBgInfo;
                    DressBaseInfo themeInfo = new DressBaseInfo();
                    themeInfo.setType(4);
                    themeInfo.setItemIds(resolveDressItemIds(theme));
                    info[4] = themeInfo;
                    return info;
                });
    }

    /**
     * Item ids in list order; an empty list gives an empty array.
     */
    private long[] resolveDressItemIds(List<UserDressInfoBean> infos){
        long[] itemIds = new long[infos.size()];
        for (int i=0, stop=itemIds.length; i<stop; i++){
            itemIds[i] = infos.get(i).getDress().getItemId();
        }
        return itemIds;
    }

    /**
     * Copies each server seat into the cached seat type and converts its dresses through
     * DressUtil. The order is kept; callers sort afterwards.
     */
    private List<VoiceRoomDetailBean.SeatBean> resolveSeats(DetailBean.SeatBean[] seats){
        List<VoiceRoomDetailBean.SeatBean> result = new ArrayList<>();
        for (DetailBean.SeatBean source : seats){
            VoiceRoomDetailBean.SeatBean seat = new VoiceRoomDetailBean.SeatBean();
            seat.setSeatNo(source.getSeatNo());
            seat.setUser(source.getUser());
            seat.setCount(source.getCount());
            seat.setIsBoss(source.getIsBoss());
            seat.setIsLock(source.getIsLock());
            seat.setIsMicOff(source.getIsMicOff());
            seat.setIsMicBan(source.getIsMicBan());
            seat.setGiftId(source.getGiftId());
            seat.setDresses(DressUtil.resolveTypedDresses(source.getDresses()));
            seat.setSeatDresses(DressUtil.resolveTypedSeatDresses(source.getSeatDresses()));
            result.add(seat);
        }
        return result;
    }

    /**
     * Shows one single-receiver gift, whether it came from MQTT or from a local echo. It does
     * nothing, with no message and no event, when the local config is missing or the gift or its
     * source gift is not in it. Gifts with pond level 0 also become a chat message; others only
     * post VoiceRoomGiftSentEvent, with a null messageId. The method is package-private, so other
     * classes in this package can call it.
     */
    void handleSendGiftNotify(RoomSendGiftNotify notify, boolean isForceBigLottery){
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null){
            return;
        }
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift == null){
            return;
        }
        ConfigBean.GiftBean srcGift = null;
        if (notify.getData().getSrcGift() != null){
            srcGift = config.getGiftById(notify.getData().getSrcGift().getId());
            if (srcGift == null){
                return;
            }
        }

        Long messageId = null;
        // For example, a gift with a non-zero pond level posts the event with messageId null and
        // adds nothing to the chat list.
        if (gift.getPondLevel() == 0){
            VoiceRoomMessageGiftBean message = new VoiceRoomMessageGiftBean();
            long messageId2 = generateMessageId();
            messageId = messageId2;
            message.setId(messageId2);
            message.setTime(notify.getTime());
            message.setSender(notify.getData().getSender());
            message.setReceiver(notify.getData().getReceiver());
            message.setGift(gift);
            message.setNum(notify.getData().getAmount());
            message.setSrcGift(srcGift);
            addMessage(message);
        }

        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        data.setSender(notify.getData().getSender());
        data.setGift(notify.getData().getGift());
        data.setAmount(notify.getData().getAmount());
        data.setReceiver(notify.getData().getReceiver());
        data.setPrice(notify.getData().getPrice());
        data.setLottery(notify.getData().getLottery());
        data.setSrcGift(notify.getData().getSrcGift());
        // The message id, when present, lets listeners link the event to the chat entry just
        // added.
        data.setMessageId(messageId);
        data.setForceBigLottery(isForceBigLottery);
        VoiceRoomGiftSentEvent event = new VoiceRoomGiftSentEvent();
        event.setTime(notify.getTime());
        event.setType(notify.getType());
        event.setData(data);
        getEventBus().post(event);
    }

    /**
     * All-mic counterpart of handleSendGiftNotify. It applies the same config check and pond-level
     * rule, but has no receiver and never a source gift.
     */
    private void handleSendGiftAllMicNotify(RoomSendGiftAllMicNotify notify){
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null){
            return;
        }
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift == null){
            return;
        }

        Long messageId = null;
        if (gift.getPondLevel() == 0){
            VoiceRoomMessageGiftBean message = new VoiceRoomMessageGiftBean();
            long messageId2 = generateMessageId();
            messageId = messageId2;
            message.setId(messageId2);
            message.setTime(notify.getTime());
            message.setSender(notify.getData().getSender());
            message.setGift(gift);
            message.setNum(notify.getData().getAmount());
            message.setSrcGift(null);
            addMessage(message);
        }

        VoiceRoomGiftSentAllMicEvent.VoiceRoomGiftSentAllMicData data = new VoiceRoomGiftSentAllMicEvent.VoiceRoomGiftSentAllMicData();
        data.setSender(notify.getData().getSender());
        data.setGift(notify.getData().getGift());
        data.setAmount(notify.getData().getAmount());
        data.setPrice(notify.getData().getPrice());
        data.setLottery(notify.getData().getLottery());
        data.setMessageId(messageId);
        VoiceRoomGiftSentAllMicEvent event = new VoiceRoomGiftSentAllMicEvent();
        event.setTime(notify.getTime());
        event.setType(notify.getType());
        event.setData(data);
        getEventBus().post(event);
    }

    /**
     * Merges the server sing detail with three client-side values passed by the caller: isMicOn,
     * submitState and the recording path. Callers pass defaults for a new detail, or the values
     * from the previous detail.
     */
    private VoiceRoomGameSingDetailBean convertSingDetail(com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean detailBean, boolean isMicOn, int submitState, String audioRecordingFilePath){
        VoiceRoomGameSingDetailBean bean = new VoiceRoomGameSingDetailBean();
        bean.setState(detailBean.getState());
        bean.setStateStartTime(detailBean.getStateStartTime());
        bean.setStateEndTime(detailBean.getStateEndTime());
        bean.setSeats(detailBean.getSeats());
        bean.setPlayers(new ArrayList<>(Arrays.asList(detailBean.getPlayers())));
        bean.setSinger(detailBean.getSinger());
        bean.setSingSuccess(detailBean.getSingSuccess());
        bean.setRound(detailBean.getRound());
        bean.setTotalRound(detailBean.getTotalRound());
        bean.setSong(detailBean.getSong());
        bean.setIsMicOn(isMicOn);
        bean.setSubmitState(submitState);
        bean.setAudioRecordingFilePath(audioRecordingFilePath);
        return bean;
    }

    /**
     * Guess counterpart of convertSingDetail, with isMicOn as the only client-side value.
     */
    private VoiceRoomGameGuessDetailBean convertGuessDetail(com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean detailBean, boolean isMicOn){
        VoiceRoomGameGuessDetailBean bean = new VoiceRoomGameGuessDetailBean();
        bean.setState(detailBean.getState());
        bean.setStateStartTime(detailBean.getStateStartTime());
        bean.setStateEndTime(detailBean.getStateEndTime());
        bean.setSeats(detailBean.getSeats());
        bean.setPlayers(new ArrayList<>(Arrays.asList(detailBean.getPlayers())));
        bean.setPlayer(detailBean.getPlayer());
        bean.setPlayEndTime(detailBean.getPlayEndTime());
        bean.setAnswerer(detailBean.getAnswerer());
        bean.setTopic(detailBean.getTopic());
        bean.setTopicId(detailBean.getTopicId());
        bean.setIsMicOn(isMicOn);
        return bean;
    }

    /**
     * On logout the room is left with reason 3; with no room, leaveRoomSync just returns true.
     */
    @Subscribe
    public void onLogout(LogoutEvent event){
        leaveRoom(3)
                .subscribe(
                        Functions.emptyConsumer(),
                        e -> Log.e(TAG, "leaveRoom exception", e)
                        );
    }

    /**
     * Applies incoming room MQTT notifications to the cached current room
     * and forwards them on the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMQTTTNotify(MQTTEvent event) {
        // Events are delivered on the main thread in queued order, then moved to mScheduler.
        // Messages are ignored when no room is current or the topic names another room. The type
        // field is read with org.json first, then the full payload is parsed with Gson into the
        // class for that type. Unknown types complete without effect.
        Completable.create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onComplete();
                return;
            }
            long roomId = MQTTUtil.getVoiceRoomIdFromVoiceRoomTopic(event.getTopic());
            if (room.getRoom().getId() != roomId) {
                emitter.onComplete();
                return;
            }
            int type;
            // A payload without a readable integer type ends handling with that JSONException,
            // which is only logged.
            try {
                JSONObject data = new JSONObject(event.getMessage());
                type = data.getInt("type");
            } catch (JSONException e) {
                emitter.onError(e);
                return;
            }
            IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
            switch (type) {
                // The emotion message starts with its animation not completed;
                // onGIFEmotionCompleted later replaces it with a completed copy.
                case Constants.TYPE_MESSAGE_EXPRESS: {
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

                // Text messages go into the chat list and are re-posted as the notify object.
                case Constants.TYPE_MESSAGE_TEXT: {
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

                // Only the cached seat flag changes, with type 1 meaning muted. The voice SDK mic
                // is not touched in this branch.
                case Constants.TYPE_ROOM_SEAT_MIC_OPERATED: {
                    RoomSeatMicOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatMicOperatedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getUser() != null && seat.getUser().getUserId() == notify.getData().getUser().getUserId()) {
                            seat.setIsMicOff(1 == notify.getData().getType());
                            break;
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                // Type 0 adds an enter message; other types are only forwarded.
                case Constants.TYPE_ROOM_USER_ENTER_LEAVE: {
                    RoomUserEnterLeaveNotify notify = new Gson().fromJson(event.getMessage(), RoomUserEnterLeaveNotify.class);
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

                // Only the local user's own chat ban is cached, with type 1 meaning banned.
                case Constants.TYPE_ROOM_USER_CHAT_BAN_OPERATED: {
                    RoomUserChatBanOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomUserChatBanOperatedNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo != null && selfInfo.getUserId() == notify.getData().getUser().getUserId()) {
                        room.getMy().setIsChatBan(1 == notify.getData().getType());
                    }
                    getEventBus().post(notify);
                }
                break;

                // Seats are matched by number here, not by user; type 0 locks the seat.
                case Constants.TYPE_ROOM_SEAT_LOCK_OPERATED: {
                    RoomSeatLockOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatLockOperatedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getSeatNo() == notify.getData().getSeat()) {
                            seat.setIsLock(notify.getData().getType() == 0);
                            break;
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                // Sets the seat score of the matching user to the reported amount.
                case Constants.TYPE_ROOM_SEAT_SCORE_CHANGED: {
                    RoomSeatScoreChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatScoreChangedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getUser() != null && seat.getUser().getUserId() == notify.getData().getUser().getUserId()) {
                            seat.setCount(notify.getData().getAmount());
                            break;
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                // Only the local user's own role is cached. It is the value joinRoom checks when
                // deciding who may open a closed room.
                case Constants.TYPE_ROOM_USER_ROLE_CHANGED: {
                    RoomUserRoleChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomUserRoleChangedNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo != null && selfInfo.getUserId() == notify.getData().getUser().getUserId()) {
                        room.getMy().setRole(notify.getData().getType());
                    }
                    getEventBus().post(notify);
                }
                break;

                // Like most room-level branches below, the value is copied straight from the
                // payload and the notify is forwarded.
                case Constants.TYPE_ROOM_HOT_CHANGED: {
                    RoomHotChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomHotChangedNotify.class);
                    room.getRoom().setHot(notify.getData().getHot());
                    getEventBus().post(notify);
                }
                break;

                // Matched by seat number; type 0 sets boss.
                case Constants.TYPE_ROOM_SEAT_BOSS_OPERATED: {
                    RoomSeatBossOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatBossOperatedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getSeatNo() == notify.getData().getSeat()) {
                            seat.setIsBoss(notify.getData().getType() == 0);
                            break;
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                // Only the topic name is cached.
                case Constants.TYPE_ROOM_TOPIC_CHANGED: {
                    RoomTopicChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomTopicChangedNotify.class);
                    room.getRoom().setTopic(notify.getData().getTopic().getName());
                    getEventBus().post(notify);
                }
                break;

                // If the local user is the one kicked, the room is left with reason 4. The notify
                // is forwarded in every case, while that leave is still queued on mScheduler.
                case Constants.TYPE_ROOM_USER_KICKED: {
                    RoomUserKickedNotify notify = new Gson().fromJson(event.getMessage(), RoomUserKickedNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo != null && selfInfo.getUserId() == notify.getData().getUser().getUserId()) {
                        leaveRoom(4).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoom exception", e));
                    }
                    getEventBus().post(notify);
                }
                break;

                // Stores the announced end time only; the room is left later by the dismissed
                // notification or by a refresh that finds it closed.
                case Constants.TYPE_ROOM_WILL_DISMISS: {
                    RoomWillDismissNotify notify = new Gson().fromJson(event.getMessage(), RoomWillDismissNotify.class);
                    room.getRoom().setEndTime(notify.getData().getTime());
                    getEventBus().post(notify);
                }
                break;

                // New timer end time.
                case Constants.TYPE_ROOM_TIMER_TIME_ADDED: {
                    RoomTimerTimeAddedNotify notify = new Gson().fromJson(event.getMessage(), RoomTimerTimeAddedNotify.class);
                    room.getRoom().setTimerEndTime(notify.getData().getEndTime());
                    getEventBus().post(notify);
                }
                break;

                // Replaces the guess detail but keeps the previous isMicOn, which defaults to
                // true. This type is not forwarded on this bus.
                case Constants.TYPE_ROOM_GAME_GUESS_CHANGED: {
                    RoomGameGuessChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomGameGuessChangedNotify.class);
                    VoiceRoomGameGuessDetailBean detail = VoiceRoomGameGuessRepository.getInstance().getDetail();
                    boolean isMicOn = true;
                    if (detail != null) {
                        isMicOn = detail.getIsMicOn();
                    }
                    VoiceRoomGameGuessRepository.getInstance().setDetail(convertGuessDetail(notify.getData(), isMicOn));
                }
                break;

                // Mic use type, copied as sent.
                case Constants.TYPE_ROOM_MIC_USE_TYPE_CHANGED: {
                    RoomMicUseTypeChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomMicUseTypeChangedNotify.class);
                    room.getRoom().setMicUseType(notify.getData().getType());
                    getEventBus().post(notify);
                }
                break;

                // Updates the target user's seat flag, with type 1 meaning banned. For the local
                // user, a ban closes the SDK mic. An unban reopens it only if the user's seat is
                // not muted, so a muted user stays silent.
                case Constants.TYPE_ROOM_SEAT_MIC_BAN_OPERATED: {
                    RoomSeatMicBanOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatMicBanOperatedNotify.class);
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
                        if (1 == notify.getData().getType()) {
                            voiceSDK.closeMic();
                        } else if (!Objects.requireNonNull(Objects.requireNonNull(target).getIsMicOff())) {
                            voiceSDK.openMic();
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                // New room name, copied as sent.
                case Constants.TYPE_ROOM_NAME_CHANGED: {
                    RoomNameChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomNameChangedNotify.class);
                    room.getRoom().setName(notify.getData().getName());
                    getEventBus().post(notify);
                }
                break;

                // Caches the new notice and, when it is not empty, also shows it as a chat
                // message.
                case Constants.TYPE_ROOM_NOTICE_CHANGED: {
                    RoomNoticeChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomNoticeChangedNotify.class);
                    room.getRoom().setNotice(notify.getData().getNotice());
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

                // Both cases leave the room. The reason is 0 when the dismissing user is the local
                // user, and 2 otherwise.
                case Constants.TYPE_ROOM_DISMISSED: {
                    RoomDismissedNotify notify = new Gson().fromJson(event.getMessage(), RoomDismissedNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo != null && notify.getData().getUserId() == selfInfo.getUserId()) {
                        leaveRoom(0).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoom exception", e));
                    } else {
                        leaveRoom(2).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoom exception", e));
                    }
                    getEventBus().post(notify);
                }
                break;

                // Type 0 sets the timer end time; any other type clears it to 0.
                case Constants.TYPE_ROOM_TIMER_OPERATED: {
                    RoomTimerOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomTimerOperatedNotify.class);
                    if (notify.getData().getType() == 0) {
                        room.getRoom().setTimerEndTime(notify.getData().getEndTime());
                    } else {
                        room.getRoom().setTimerEndTime(0L);
                    }
                    getEventBus().post(notify);
                }
                break;

                // Type 0 means a password was set.
                case Constants.TYPE_ROOM_PASSWORD_OPERATED: {
                    RoomPasswordOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomPasswordOperatedNotify.class);
                    room.getRoom().setHasPassword(notify.getData().getType() == 0);
                    getEventBus().post(notify);
                }
                break;

                // For the local user, type 0 makes the SDK role audience and sets my.isBlack; any
                // other type only clears that flag. The seat list is not changed here.
                case Constants.TYPE_ROOM_BLACK_LIST_OPERATED: {
                    TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    RoomBlackListOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBlackListOperatedNotify.class);
                    if (selfUser != null && selfUser.getUserId() == notify.getData().getUser().getUserId()) {
                        if (notify.getData().getType() == 0) {
                            voiceSDK.becomeAudience();
                            room.getMy().setIsBlack(true);
                        } else {
                            room.getMy().setIsBlack(false);
                        }
                    }
                    getEventBus().post(notify);
                }
                break;

                // Counter scores live on the seats, so both closing and clearing zero every seat's
                // count.
                case Constants.TYPE_ROOM_COUNTER_OPERATED: {
                    RoomCounterOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomCounterOperatedNotify.class);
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

                // Applications and their handling are only forwarded; nothing is cached.
                case Constants.TYPE_ROOM_BROADCASTER_APPLY: {
                    RoomBroadcasterApplyNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterApplyNotify.class);
                    getEventBus().post(notify);
                }
                break;

                case Constants.TYPE_ROOM_BROADCASTER_APPLY_OPERATED: {
                    RoomBroadcasterApplyOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterApplyOperatedNotify.class);
                    getEventBus().post(notify);
                }
                break;

                case Constants.TYPE_ROOM_BROADCASTER_OPERATED: {
                    RoomBroadcasterOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterOperatedNotify.class);
                    getEventBus().post(notify);
                }
                break;

                // Updates mode and game first. Mode 0 turns music on and drops the sing detail.
                // Mode 1 turns music off and fetches the chosen game's detail asynchronously; on
                // arrival it replaces the game repository's detail with the mic marked on. An
                // unexpected mode or game id goes to CommonUtil.debugThrow.
                case Constants.TYPE_ROOM_MODE_CHANGED: {
                    RoomModeChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomModeChangedNotify.class);
                    room.setMode(notify.getData().getMode());
                    room.setGame(notify.getData().getGame());
                    switch (notify.getData().getMode()) {
                        // normal mode
                        case 0:
                            MusicPlayer.getInstance().on();
                            VoiceRoomGameSingRepository.getInstance().setDetail(null);
                            break;

                        // game mode
                        case 1:
                            MusicPlayer.getInstance().off();
                            switch (notify.getData().getGame().getId()) {
                                // sing game
                                case 1:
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

                // Replaces the sing detail while carrying over the previous client-side values.
                // With no previous detail, isMicOn defaults to true, submitState to 0 and the
                // recording path to null.
                case Constants.TYPE_ROOM_GAME_SING_CHANGED: {
                    RoomGameSingChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomGameSingChangedNotify.class);
                    VoiceRoomGameSingDetailBean oldGameSingDetail = VoiceRoomGameSingRepository.getInstance().getDetail();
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
                        // Example: with submitState 2, state 6 keeps 2 only when the singer is the
                        // local user, and state 4 resets it to 0. An unknown state keeps 2 apart
                        // from the debugThrow call.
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
                                if (tUser == null || detail.getSinger() != tUser.getUserId()) {
                                    submitState = 0;
                                }
                                break;

                            default:
                                CommonUtil.debugThrow("Wrong state: " + notify.getData().getState());
                                break;
                        }
                    }

                    VoiceRoomGameSingRepository.getInstance().setDetail(convertSingDetail(detail, isMicOn, submitState, audioRecordingFilePath));
                }
                break;

                // The local user's own gifts are skipped because roomGiftShop, roomGiftBag and
                // sendGiftByGuide already echoed them locally. When the local user is unknown,
                // every gift is shown.
                case Constants.TYPE_ROOM_SEND_GIFT: {
                    RoomSendGiftNotify notify = new Gson().fromJson(event.getMessage(), RoomSendGiftNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo == null || notify.getData().getSender().getUserId() != selfInfo.getUserId()) {
                        handleSendGiftNotify(notify, false);
                    }
                }
                break;

                // Copies phase, times, result and both side counts into the cached pk block.
                case Constants.TYPE_ROOM_PK_STATE_CHANGED: {
                    RoomPKStateChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomPKStateChangedNotify.class);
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

                // Type 0 means the public screen is open.
                case Constants.TYPE_ROOM_PUBLIC_SCREEN_OPERATED: {
                    RoomPublicScreenOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomPublicScreenOperatedNotify.class);
                    room.getRoom().setIsScreenOpen(notify.getData().getType() == 0);
                    getEventBus().post(notify);
                }
                break;

                // Online count, copied as sent.
                case Constants.TYPE_ROOM_ONLINE_NUM_CHANGED: {
                    RoomOnlineNumChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomOnlineNumChangedNotify.class);
                    room.getRoom().setOnlineNum(notify.getData().getNum());
                    getEventBus().post(notify);
                }
                break;

                // Type 1 sets the room-wide mic ban flag; individual seats are not changed.
                case Constants.TYPE_ROOM_ALL_MIC_OPERATED: {
                    RoomAllMicOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomAllMicOperatedNotify.class);
                    room.getRoom().setIsMicBan(1 == notify.getData().getType());
                    getEventBus().post(notify);
                }
                break;

                // Background image URL, copied as sent.
                case Constants.TYPE_ROOM_BACKGROUND_CHANGED: {
                    RoomBackgroundChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomBackgroundChangedNotify.class);
                    room.getRoom().setBgImg(notify.getData().getUrl());
                    getEventBus().post(notify);
                }
                break;

                // Caches the PK punishment text.
                case Constants.TYPE_ROOM_PK_PUNISHMENT_CHANGED: {
                    RoomPKPunishmentChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomPKPunishmentChangedNotify.class);
                    room.getPk().setPunish(notify.getData().getPunish());
                    getEventBus().post(notify);
                }
                break;

                // Same self-skip as for single gifts.
                case Constants.TYPE_ROOM_SEND_GIFT_ALL_MIC: {
                    RoomSendGiftAllMicNotify notify = new Gson().fromJson(event.getMessage(), RoomSendGiftAllMicNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo == null || notify.getData().getSender().getUserId() != selfInfo.getUserId()) {
                        handleSendGiftAllMicNotify(notify);
                    }
                }
                break;

                // The server list is combined with the current first seat and sorted, and the
                // room's seat count leaves that first seat out. For example, 8 seats from the
                // server give a list of 9 and a room seat value of 8.
                case Constants.TYPE_ROOM_SEAT_NUM_CHANGED: {
                    RoomSeatNumChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatNumChangedNotify.class);
                    List<VoiceRoomDetailBean.SeatBean> seats = resolveSeats(notify.getData().getSeats());
                    // the first seat is kept from the current room
                    seats.add(room.getSeats().get(0));
                    Collections.sort(seats);
                    room.getRoom().setSeat(seats.size() - 1);
                    room.setSeats(seats);
                    getEventBus().post(notify);
                }
                break;

                // Changes the matching user's seat dresses in place.
                case Constants.TYPE_ROOM_SEAT_DRESS_CHANGED: {
                    RoomSeatDressChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatDressChangedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getUser() != null && seat.getUser().getUserId() == notify.getData().getUser().getUserId()) {
                            // drop the dress of the same type; on type 0 put the new one on
                            int size = seat.getSeatDresses().size();
                            for (int i = 0; i < size; i++) {
                                TypedSeatDressBean dress = seat.getSeatDresses().get(i);
                                if (dress.getType() == notify.getData().getDressType()) {
                                    seat.getSeatDresses().remove(i);
                                    break;
                                }
                            }
                            // Type 0 adds the new dress after any old one of the same type was
                            // dropped; any other type only removes it.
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

                // Guess reveal and pass events go to the guess repository and are not forwarded
                // here.
                case Constants.TYPE_ROOM_GAME_GUESS_SHOWED: {
                    RoomGameGuessShowedNotify notify = new Gson().fromJson(event.getMessage(), RoomGameGuessShowedNotify.class);
                    VoiceRoomGameGuessRepository.getInstance().onRoomGameGuessShowed(notify);
                }
                break;

                case Constants.TYPE_ROOM_GAME_GUESS_PASSED: {
                    RoomGameGuessPassedNotify notify = new Gson().fromJson(event.getMessage(), RoomGameGuessPassedNotify.class);
                    VoiceRoomGameGuessRepository.getInstance().onRoomGameGuessPassed(notify);
                }
                break;

            }
            // Every handled or unknown type completes. Exceptions thrown in the branches above are
            // routed by Completable.create to the subscriber, which logs them.
            emitter.onComplete();
        }).subscribeOn(mScheduler).subscribe(() -> {}, e -> Log.e(TAG, "onMQTTTNotify exception", e));
    }

    /**
     * Returns the literal 200, the same number addMessage uses as the message cap.
     */
    public int getMaxMessageLength(){
        return 200;
    }
}
