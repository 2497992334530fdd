package com.evdarex.datacenter.repository;
import android.util.Log;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageAddedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageRemovedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageReplacedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageCollectBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageGiftBean;
import com.evdarex.datacenter.utils.DressUtil;

import io.reactivex.Completable;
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
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class VoiceRoomRepository extends BaseRepository{
    private static final String TAG = VoiceRoomRepository.class.getSimpleName();
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private VoiceRoomDetailBean mCurrentRoom;

    private Timer mRefreshTimer;
    private TimerTask mRefreshTask;

    private long mNextMessageId;

    private Disposable mCollectDisposable;
    private long mCollectMessageId;

    // Blocks until the room is opened and the first seat is filled with the local user; returns the error or null.
    private Throwable openRoomSync(VoiceRoomDetailBean room, Integer mode, Integer gameId){
        CountDownLatch countDownLatch = new CountDownLatch(1);
        List<Object> list = new ArrayList<>();
        Api.open(room.getRoom().getId(), mode, gameId)
                .subscribe(
                        result -> {
                            // The list carries either a marker or the Throwable out of the
                            // callback; index 0 is always filled before the latch releases.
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
        // Mode and game are only applied locally after the server accepted the open; null means
        // keep the room's current value.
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
        // Assumes the seat list is non-empty; an empty list throws here. The local user is muted
        // and unbanned on the first seat right after opening.
        VoiceRoomDetailBean.SeatBean firstSeat = room.getSeats().get(0);
        firstSeat.setUser(self);
        firstSeat.setIsMicOff(true);
        firstSeat.setIsMicBan(false);
        return null;
    }

    private void startRefreshRoomDetail(){
        if (mRefreshTimer == null){
            mRefreshTimer = new Timer();
        }
        refreshRoomDetail();
    }

    private void stopRefreshRoomDetail(){
        if (mRefreshTask != null){
            mRefreshTask.cancel();
            mRefreshTask = null;
        }
    }

    private void refreshRoomDetail(){
        stopRefreshRoomDetail();
        // The whole refresh runs on the single-thread scheduler, so mCurrentRoom reads and writes
        // here are serialized with other work on mScheduler.
        Single.<Boolean>create(emitter -> {
            // No current room means nothing to poll; completing without scheduling a task ends the
            // refresh loop.
            VoiceRoomDetailBean currentRoom = mCurrentRoom;
            if (currentRoom == null){
                emitter.onSuccess(true);
                return;
            }
            Api.brief(currentRoom.getRoom().getId())
                    .subscribeOn(mScheduler)
                    .subscribe(
                            brief -> {
                                VoiceRoomDetailBean currentRoom2 = mCurrentRoom;
                                // The room may have been left or switched while the request was in
                                // flight; a stale brief must not overwrite the new room or
                                // reschedule polling for it.
                                if (currentRoom != currentRoom2){
                                    emitter.onSuccess(true);
                                    return;
                                }
                                // A closed room ends polling: no new task is scheduled on this
                                // path, and leaving runs after the emitter completes.
                                if (!brief.getRoom().getIsOpen()){
                                    emitter.onSuccess(true);
                                    leaveRoom(2)
                                            .subscribe(
                                                    Functions.emptyConsumer(),
                                                    e -> Log.e(TAG, "leaveRoom exception", e)
                                                    );
                                    return;
                                }
                                mCurrentRoom.setRoom(brief.getRoom());
                                List<VoiceRoomDetailBean.SeatBean> seats = resolveSeats(brief.getSeats());
                                // Sorting uses SeatBean's natural order, so seat positions stay
                                // stable between refreshes regardless of server order.
                                Collections.sort(seats);
                                mCurrentRoom.setSeats(seats);
                                mCurrentRoom.setMy(brief.getMy());
                                mCurrentRoom.setPk(brief.getPk());
                                mCurrentRoom.setPonds(new ArrayList<>(Arrays.asList(brief.getPonds())));

                                // Mic and broadcaster role are driven from seat data only in mode
                                // 0; other modes leave the voice SDK untouched here.
                                if (mCurrentRoom.getMode() == 0){
                                    IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                                    SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
                                    boolean isBroadcaster = false;
                                    for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                                        // The local user is a broadcaster exactly when some seat
                                        // holds their user id; a null self info makes everyone
                                        // audience.
                                        if (seat.getUser() != null && self != null && seat.getUser().getUserId() == self.getUserId()){
                                            // requireNonNull throws if the server omits either
                                            // flag for the local user's seat, which fails this
                                            // success callback instead of guessing a mic state.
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

                                mRefreshTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Cleared before refreshing so stopRefreshRoomDetail does
                                        // not cancel the task that is already running.
                                        mRefreshTask = null;
                                        refreshRoomDetail();
                                    }
                                };
                                // Reschedules only after a successful brief; 3000 ms from now, so
                                // polls never overlap because each refresh cancels any pending
                                // task before fetching.
                                mRefreshTimer.schedule(mRefreshTask, 3000);

                                getEventBus().post(new VoiceRoomRefreshedEvent(mCurrentRoom));
                            },
                            e -> {
                                // Error code 12 triggers leave with reason 4 and stops polling;
                                // any other error keeps polling with the same 3000 ms retry.
                                if (e instanceof ApiException && ((ApiException) e).getCode() == 12){
                                    leaveRoom(4)
                                            .subscribe(
                                                    Functions.emptyConsumer(),
                                                    e2 -> Log.e(TAG, "leaveRoom exception", e2)
                                                    );
                                    emitter.onError(e);
                                    return;
                                }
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

    private long generateMessageId(){
        // Ids are local, increasing and unique only within this repository instance; they are not
        // server ids.
        return mNextMessageId++;
    }

    private void addMessage(VoiceRoomMessageBaseBean message){
        CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messages = mCurrentRoom.getMessages();
        messages.add(message);
        int size = messages.size();
        // Keeps only the newest 200 messages; e.g. at 201 messages the oldest one is dropped. The
        // list is replaced, so callers holding the old list keep a stale copy.
        if (size > 200){
            CopyOnWriteArrayList<VoiceRoomMessageBaseBean> newMessages = new CopyOnWriteArrayList<>(messages.subList(size - 200, size));
            mCurrentRoom.setMessages(newMessages);
        }
        getEventBus().post(new VoiceRoomMessageAddedEvent(message));
    }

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
        // Removing an unknown id is a no-op and posts no event.
        if (index == -1){
            return;
        }
        messages.remove(index);
        getEventBus().post(new VoiceRoomMessageRemovedEvent(messageId));
    }

    /**
     * index must be valid in the current message list; set throws otherwise.
     */
    private void replaceMessage(int index, VoiceRoomMessageBaseBean message){
        mCurrentRoom.getMessages().set(index, message);
        getEventBus().post(new VoiceRoomMessageReplacedEvent(message));
    }

    private void startCollectTimer(){
        // Restarting cancels any pending timer, so at most one collect message is queued at a
        // time.
        stopCollectTimer();
        mCollectDisposable = Completable.timer(60000L, TimeUnit.MILLISECONDS)
                .observeOn(mScheduler)
                .subscribe(
                        () -> {
                            // Cleared first so a later stopCollectTimer does not try to dispose a
                            // timer that already fired.
                            mCollectDisposable = null;

                            long messageId = generateMessageId();
                            // Remembers the id so the collect prompt can later be found and
                            // removed or replaced.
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

    private void stopCollectTimer(){
        if (mCollectDisposable != null){
            if (!mCollectDisposable.isDisposed()){
                mCollectDisposable.dispose();
            }
            mCollectDisposable = null;
        }
    }

    private Single<DressBaseInfo[]> getSelfDressBaseInfo(){
        SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
        // Without local self info there is no user id to look up, so this fails with a generic API
        // error instead of querying.
        if (self == null){
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        // Dress types 0 to 4 are fetched in parallel; zip fails as a whole if any one lookup
        // fails.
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
                    // The array index equals the dress type, so info[type].getType() == type for
                    // every entry.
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

    private long[] resolveDressItemIds(List<UserDressInfoBean> infos){
        // An empty list gives an empty array, not null.
        long[] itemIds = new long[infos.size()];
        for (int i=0, stop=itemIds.length; i<stop; i++){
            itemIds[i] = infos.get(i).getDress().getItemId();
        }
        return itemIds;
    }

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

    void handleSendGiftNotify(RoomSendGiftNotify notify, boolean isForceBigLottery){
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        // Without local config the notify is ignored entirely, so no message and no event are
        // produced.
        if (config == null){
            return;
        }
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift == null){
            return;
        }
        ConfigBean.GiftBean srcGift = null;
        // A present source gift that is missing from local config drops the whole notify, same as
        // an unknown gift.
        if (notify.getData().getSrcGift() != null){
            srcGift = config.getGiftById(notify.getData().getSrcGift().getId());
            if (srcGift == null){
                return;
            }
        }

        Long messageId = null;
        // Only pond level 0 gifts become chat messages; for others the event still posts with a
        // null messageId.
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
        data.setMessageId(messageId);
        // Passed through to listeners unchanged; this method does not act on it.
        data.setForceBigLottery(isForceBigLottery);
        VoiceRoomGiftSentEvent event = new VoiceRoomGiftSentEvent();
        event.setTime(notify.getTime());
        event.setType(notify.getType());
        event.setData(data);
        getEventBus().post(event);
    }

    private void handleSendGiftAllMicNotify(RoomSendGiftAllMicNotify notify){
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null){
            return;
        }
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift == null){
            return;
        }

        // messageId stays null when no chat message was added, telling listeners there is nothing
        // to link to.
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
            // Gifts sent to all mics never have a source gift.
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
     * Mic state, submit state and recording path are local, client-only values merged into the
     * server snapshot.
     */
    private VoiceRoomGameSingDetailBean convertSingDetail(com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean detailBean, boolean isMicOn, int submitState, String audioRecordingFilePath){
        VoiceRoomGameSingDetailBean bean = new VoiceRoomGameSingDetailBean();
        bean.setState(detailBean.getState());
        bean.setStateStartTime(detailBean.getStateStartTime());
        bean.setStateEndTime(detailBean.getStateEndTime());
        bean.setSeats(detailBean.getSeats());
        // Copies into a mutable list so later edits do not write into the server array.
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

    @Subscribe
    public void onLogout(LogoutEvent event){
        leaveRoom(3)
                .subscribe(
                        Functions.emptyConsumer(),
                        e -> Log.e(TAG, "leaveRoom exception", e)
                        );
    }
}
