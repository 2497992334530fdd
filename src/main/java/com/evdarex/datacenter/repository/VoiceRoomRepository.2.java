package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.manager.AudioIdentifyManager;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.datacenter.utils.MusicPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public class VoiceRoomRepository extends BaseRepository {

    private static final String TAG;
    private VoiceRoomDetailBean mCurrentRoom;
    private MQTTClient mRoomChatMQTT;

    /**
     * All room operations subscribe on this single thread, so reads and writes of mCurrentRoom and
     * mRoomChatMQTT from these chains never run concurrently; leaveRoom, closeRoom and each mic or
     * room action queue behind one another.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private final IVoiceSDK.VoiceSDKListener mAudioStateListener;

    /**
     * 离开房间
     */
    public Single<Boolean> leaveRoom(int leaveReason) {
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
     * Returns either Boolean true or the Throwable that stopped the leave, so the caller can
     * forward it without throwing; it blocks its thread until the voice SDK answers, which is why
     * it only runs on mScheduler.
     */
    private Object leaveRoomSync(int leaveReason) {
        // Leaving when not in a room is a no-op that still reports success, so repeated leave
        // calls are harmless.
        if (mCurrentRoom == null) return true;

        // Audio identification and the SDK listener are released before the SDK leaves, so no
        // state callbacks reach this repository while it tears the room down.
        AudioIdentifyManager.getInstance().sdkRelease();

        IVoiceSDK sdk = DataCenter.getInstance().getVoiceSDK();
        sdk.removeListener(mAudioStateListener);

        // 同步等待语音SDK离开房间的结果
        CountDownLatch latch = new CountDownLatch(1);
        // Holds exactly one entry, the success value or the error, written by whichever callback
        // fires first; the latch guarantees it is filled before index 0 is read.
        List<Object> resultList = new ArrayList<>();
        sdk.leaveRoom().subscribe(result -> {
            resultList.add(result);
            latch.countDown();
        }, error -> {
            resultList.add(error);
            latch.countDown();
        });

        try {
            // If the SDK never calls back, this waits forever and blocks the single scheduler
            // thread, stalling every queued room operation.
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt is handed back as the error; the room state stays untouched, so a later
            // leave call tries again from the start.
            return e;
        }

        Object firstResult = resultList.get(0);
        // When the SDK fails to leave, cleanup stops here and mCurrentRoom stays set, so the
        // caller still sees the user in the room and can retry.
        if (firstResult instanceof Throwable) {
            return firstResult;
        }

        //房间聊天室消息接收MQTT销毁
        mRoomChatMQTT.getEventBus().unregister(this);
        mRoomChatMQTT.destroy();
        mRoomChatMQTT = null;


        //个人在线状态通信MQTT取消这个房间上线这个Topic
        if (VerifyRepository.getInstance().isLogined()) {
            MQTTClient userClient = VerifyRepository.getInstance().getUserMQTTOnline();
            if (userClient != null) {
                userClient.getEventBus().unregister(this);
                // The topic is built from the room id, which is why this must run before
                // mCurrentRoom is cleared further down.
                userClient.unsubscribe(MQTTUtil.getVoiceRoomTopic(mCurrentRoom.getRoom().getId()).getTopic());
            }
            // The exit request is fire-and-forget: its failure is only logged and does not stop
            // the local leave from succeeding.
            Api.exit(mCurrentRoom.getRoom().getId()).subscribe(Functions.emptyConsumer(), error -> Log.e(TAG, "exit exception", error));
        }
        //释放资源
        mCurrentRoom = null;
        VoiceRoomGameSingRepository.getInstance().setDetail(null);

        stopRefreshRoomDetail();
        stopCollectTimer();
        MusicPlayer.getInstance().off();

        // The leave event is posted last, after all resources are released, so listeners see a
        // fully left state; leaveReason is passed through unchanged.
        getEventBus().post(new VoiceRoomLeavedEvent(leaveReason));
        return true;
    }

    /**
     * 房主关闭房间
     */
    public Single<Boolean> closeRoom() {
        // A null room counts as already closed and reports success without calling the server.
        return Single.<Boolean>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onSuccess(true);
                return;
            }
            // The room is left locally only after the server accepts the close; if Api.close
            // fails, the user stays in the room and the error is passed on. Reason 0 is what a
            // host close reports in the leave event.
            Api.close(mCurrentRoom.getRoom().getId()).flatMap(ignore -> leaveRoom(0)).subscribe(emitter::onSuccess, emitter::onError);
        }).subscribeOn(mScheduler);
    }

    /**
     * 用户上麦
     */
    public Single<Boolean> micUse(int micIndex) {
        // Shared pattern for the actions below: the room id is read on mScheduler at subscribe
        // time, not when the Single is built, so an action built before leaving fails with "room
        // not exist" instead of hitting a stale room.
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
        // The time value is passed to the server as given; its unit and range are checked only
        // there.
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
        // The delay amount is sent as given, with no local check of its value.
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
        return Single.<Long>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(mCurrentRoom.getRoom().getId());
        }).flatMap(roomId -> Api.pkClose(roomId).map(optional -> true)).doAfterTerminate(this::refreshRoomDetail).subscribeOn(mScheduler);
    }
}
