/*
 * Owns the single matched voice room this device is in and drives the voice SDK for it. The public
 * join, leave and mic calls each queue a task on a task manager and run its completion callback in
 * doFinally once the work ends. Results are observed on the main thread. The room info is set only
 * after a successful SDK join and cleared only in leaveRoomInternal, which also posts the leave
 * event with an optional call summary. MQTT notifications about the current room either update it,
 * close it, or are reposted.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.core.utils.AsyncTaskManager;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.VoiceMatchRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceMatchRoomLeavedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.match.Api;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.RoomMatchClientNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.RoomMatchCountStartedNotify;
import com.evdarex.datacenter.notify.RoomMatchRoomClosedNotify;
import com.evdarex.datacenter.notify.RoomMatchSettledNotify;
import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;
import com.evdarex.datacenter.repository.beans.VoiceMatchRoomInfoBean;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceMatchRoomRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = VoiceMatchRoomRepository.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile VoiceMatchRoomRepository sInstance = null;

    /**
     * Non-null only between a successful SDK join and the next leaveRoomInternal. Notifications
     * and mic calls depend on it.
     */
    private VoiceMatchRoomInfoBean mCurrentRoom;
    /**
     * Each public operation passes its work here with a completion callback.
     */
    private final AsyncTaskManager mTaskManager = new AsyncTaskManager();

    public static VoiceMatchRoomRepository getInstance(){
        if (sInstance == null) {
            synchronized (VoiceMatchRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceMatchRoomRepository();
                }
            }
        }
        return sInstance;
    }

    private VoiceMatchRoomRepository(){
        // Registration happens in the constructor, so notifications and logout events arrive only
        // after getInstance has been called once.
        VerifyRepository.getInstance().addNotifyHandler(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public VoiceMatchRoomInfoBean getCurrentRoomInfo(){
        return mCurrentRoom;
    }

    /**
     * Package-private; VoiceMatchRepository.joinRoom calls it with the success data it took.
     * doFinally runs the task callback on success, error or dispose.
     */
    Single<Boolean> joinRoom(boolean isServer, RoomMatchSuccessNotify.RoomMatchSuccessData data) {
        return Single.create((SingleOnSubscribe<Boolean>)emitter -> mTaskManager.addTask(runnable -> doJoinRoom(isServer, data)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(runnable::run)
                .subscribe(emitter::onSuccess, emitter::onError))).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> doJoinRoom(boolean isServer, RoomMatchSuccessNotify.RoomMatchSuccessData data){
        // Any ordinary voice room is left first; its result is ignored.
        return VoiceRoomRepository.getInstance()
                .leaveRoom(0)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ignored -> {
                    // Without success data there are no token and channel, so the join fails.
                    if (data == null){
                        return Single.error(new Exception(Utils.getApp().getString(R.string.datacenter_match_get_room_info_failed)));
                    }
                    // Same token and channel means the SDK is already in this room. The call
                    // succeeds with no rejoin and no new joined event.
                    if (mCurrentRoom != null
                            && mCurrentRoom.getAgora().getToken().equals(data.getAgora().getToken())
                            &&
                            mCurrentRoom.getAgora().getChannel().equals(data.getAgora().getChannel())
                    ){
                        //当前房间信息存在，并且accessToken没有变化，不需要joinRoom
                        return Single.just(true);
                    }
                    // Any previous SDK room is left first, with no summary. leaveRoomInternal
                    // posts a leave event even when no room was recorded.
                    return leaveRoomInternal(null)
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(ignored2 -> {
                                IVoiceSDK sdk = DataCenter.getInstance().getVoiceSDK();
                                return sdk.joinCallVoiceRoom(data.getAgora().getToken(), data.getAgora().getChannel())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(ignored3 -> {
                                            // The mic is opened and the speaker enabled straight
                                            // after joining, which is why the new room is recorded
                                            // with the mic on.
                                            sdk.openMic();
                                            sdk.enableSpeaker();
                                            //更新角色
                                            VoiceMatchRoomInfoBean bean = new VoiceMatchRoomInfoBean();
                                            bean.setUser(data.getUser());
                                            bean.setAgora(data.getAgora());
                                            bean.setIsMicOff(false);
                                            bean.setIsServer(isServer);
                                            mCurrentRoom = bean;
                                            // mCurrentRoom is set before the event, so listeners
                                            // can read it through getCurrentRoomInfo.
                                            getEventBus().post(new VoiceMatchRoomJoinedEvent(bean));
                                            return true;
                                        });
                            });
                });
    }

    public Single<Boolean> leaveRoom() {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> mTaskManager.addTask(runnable -> doLeaveRoom()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(runnable::run)
                .subscribe(emitter::onSuccess, emitter::onError))).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> doLeaveRoom(){
        // The stop request is always sent. Its response supplies the duration, income and payout
        // for the summary.
        return Api.stop()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(o -> {
                    if ( mCurrentRoom == null ){
                        //不存在，不需要退出
                        return Single.just(true);
                    }
                    // The summary needs this user's own info; without it the room is still left,
                    // but without a summary.
                    TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (selfUserInfoFromLocal == null){
                        //没有本人信息，尝试生成对局信息失败
                        return leaveRoomInternal(null);
                    }
                    RoomMatchRoomClosedNotify.RoomMatchRoomClosedData closedData = new RoomMatchRoomClosedNotify.RoomMatchRoomClosedData();
                    // The stored user is the other party, so whether this user is the server
                    // decides which side of the summary it fills.
                    if (mCurrentRoom.getIsServer()){
                        //本人是服务端
                        closedData.setServer(selfUserInfoFromLocal);
                        closedData.setCustomer(mCurrentRoom.getUser());
                    }else{
                        //本人是客户端
                        closedData.setServer(mCurrentRoom.getUser());
                        closedData.setCustomer(selfUserInfoFromLocal);
                    }
                    closedData.setDuration(o.getDuration());
                    closedData.setIncome(o.getIncome());
                    closedData.setPayout(o.getPayout());
                    return leaveRoomInternal(closedData);
                }).onErrorResumeNext(error -> {
                    //只要存在当前房间，无论退出结束对局失败与否，都退出
                    if (mCurrentRoom == null){
                        // A failed stop request still leaves the SDK room if one is recorded.
                        return Single.just(true);
                    }else {
                        return leaveRoomInternal(null);
                    }
                });
    }

    private Single<Boolean> leaveRoomInternal(RoomMatchRoomClosedNotify.RoomMatchRoomClosedData closedData){
        // After the SDK leave succeeds, the room is cleared and the event is posted. closedData
        // may be null when no summary could be built.
        return DataCenter.getInstance().getVoiceSDK()
                .leaveRoom()
                .observeOn(AndroidSchedulers.mainThread())
                .map(ignored2 -> {
                    mCurrentRoom = null;
                    getEventBus().post(new VoiceMatchRoomLeavedEvent(closedData));
                    return true;
                });
    }

    /**
     * 打开mic，如果打开成功将更新roomInfo中的信息，如果打开失败，报错，不修改信息
     * @return ignored
     */
    public Single<Boolean> openMic(){

        // Queued like join and leave, so a mic change waits its turn behind them.
        return Single.create((SingleOnSubscribe<Boolean>)emitter -> mTaskManager.addTask(runnable -> doOpenMic()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(runnable::run)
                .subscribe(emitter::onSuccess, emitter::onError))).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> doOpenMic(){
        return Single.create((SingleOnSubscribe<Boolean>)emitter -> {
            // Without a room, the call fails and nothing changes.
            if (mCurrentRoom == null){
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            // A missing SDK throws here; Single.create turns that into an error before the room
            // flag is changed.
            Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).openMic();
            mCurrentRoom.setIsMicOff(false);
            emitter.onSuccess(true);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 关闭mic，如果关闭成功将更新roomInfo中的信息，如果关闭失败，报错，不修改信息
     * @return ignored
     */
    public Single<Boolean> closeMic(){
        return Single.create((SingleOnSubscribe<Boolean>)emitter -> mTaskManager.addTask(runnable -> doCloseMic()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(runnable::run)
                .subscribe(emitter::onSuccess, emitter::onError))).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> doCloseMic(){
        return Single.create((SingleOnSubscribe<Boolean>)emitter -> {
            if (mCurrentRoom == null){
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            // The SDK mic is closed first and the flag is set only after that call returns.
            Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).closeMic();
            mCurrentRoom.setIsMicOff(true);
            emitter.onSuccess(true);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void handleNotify(int type, MQTTEvent event) {
        // Every notification type is ignored while no room is recorded.
        if (mCurrentRoom == null){
            //房间不存在，可能已经被销毁了，这里就不管了
            return;
        }
        switch (type) {
            case Constants.TYPE_ROOM_MATCH_ROOM_CLOSED:{
                //房间清理通知
                RoomMatchRoomClosedNotify o = new Gson().fromJson(event.getMessage(), RoomMatchRoomClosedNotify.class);
                // A server-side close leaves the SDK room, with the server's data as the summary.
                // This bypasses the task manager.
                leaveRoomInternal(o.getData()).subscribe(Functions.emptyConsumer(), error -> Log.e(TAG, "leaveRoom exception", error));
                break;
            }
            case Constants.TYPE_ROOM_MATCH_COUNT_STARTED:{
                //计费开始通知
                RoomMatchCountStartedNotify o = new Gson().fromJson(event.getMessage(), RoomMatchCountStartedNotify.class);
                //更新当前房间的信息
                mCurrentRoom.setCountStartTime(o.getTime());
                // Posted after the room's count start time has been updated, so listeners see the
                // new value.
                getEventBus().post(o);
                break;
            }
            case Constants.TYPE_ROOM_MATCH_CLIENT_NOT_ENOUGH_MONEY:{
                //用户余额不足
                RoomMatchClientNotEnoughMoneyNotify o = new Gson().fromJson(event.getMessage(), RoomMatchClientNotEnoughMoneyNotify.class);
                // Passed on to listeners unchanged.
                getEventBus().post(o);
                break;
            }
            case Constants.TYPE_ROOM_MATCH_SETTLED:{
                //聊天结算完成通知
                RoomMatchSettledNotify o = new Gson().fromJson(event.getMessage(), RoomMatchSettledNotify.class);
                // The settlement notification is only reposted; the room stays until a close or
                // leave.
                getEventBus().post(o);
                break;
            }
        }
    }

    /**
     * Runs on the main thread. Logout leaves the SDK room even when none is recorded, posting a
     * leave event with no summary.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event){
        //注销
        leaveRoomInternal(null).subscribe(Functions.emptyConsumer(), error -> Log.e(TAG, "leaveRoom exception", error));
    }
}
