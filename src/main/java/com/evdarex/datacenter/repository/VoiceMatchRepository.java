/*
 * Keeps two state machines and wraps the match HTTP calls around them: the matching flow (idle,
 * matching, success) and the order-taking flow (idle, serving). Most state checks and changes run
 * on one private single-thread scheduler, so they happen one at a time and in order. Each real
 * state change is posted on the event bus. handleNotify stores match-success and incoming-order
 * data from MQTT messages. joinRoom then takes the stored success data once and hands it to
 * VoiceMatchRoomRepository. Login restores the serving state from the server's order info, and
 * logout resets everything.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.VoiceMatchStateChangedEvent;
import com.evdarex.datacenter.event.VoiceServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.AgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StartBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.RoomMatchOrderReceivedNotify;
import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;
import com.evdarex.datacenter.repository.beans.VoiceMatchOrderInfoBean;

import io.reactivex.Completable;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class VoiceMatchRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = VoiceMatchRepository.class.getSimpleName();

    /**
     * Source-only marker for int match states; its three values are 0, 1 and 2 below, and it is
     * used on the setMatchState parameter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MatchState{}
    public static final int MATCH_STATE_IDLE = 0;
    public static final int MATCH_STATE_MATCHING = 1;
    public static final int MATCH_STATE_SUCCESS = 2;

    /**
     * Source-only marker for int server states, used on the setServerState parameter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServerState{}
    public static final int SERVER_STATE_IDLE = 0;
    public static final int SERVER_STATE_SERVING = 1;

    /**
     * All create blocks subscribe on this one thread and API results are observed back on it. Each
     * check-then-set of state therefore finishes before the next one starts.
     */
    private Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile VoiceMatchRepository sInstance = null;

    private int mMatchState = MATCH_STATE_IDLE;
    private int mServerState = SERVER_STATE_IDLE;

    /**
     * Set by a success notify, cleared by a failure notify or logout, and taken once by joinRoom.
     * It also travels in every VoiceMatchStateChangedEvent.
     */
    private RoomMatchSuccessNotify.RoomMatchSuccessData mMatchSuccessData;//上次的匹配成功的数据
    /**
     * Cleared when agree or refuse names its order id, when the expiry timer fires for it, or on
     * logout.
     */
    private RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData mServerOrderData;//当前的接单数据
    /**
     * Expiry timer for mServerOrderData; replaced whenever a new order notify arrives.
     */
    private Disposable mApplyDisposable;

    public static VoiceMatchRepository getInstance(){
        if (sInstance == null) {
            synchronized (VoiceMatchRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceMatchRepository();
                }
            }
        }
        return sInstance;
    }

    private VoiceMatchRepository(){
    }

    public int getMatchState() {
        return mMatchState;
    }

    public int getServerState(){
        return mServerState;
    }

    /**
     * 获取配置
     * @return 配置
     */
    public Single<ConfigBean> getMatchConfig(){
        return Api.config();
    }

    public RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData getServerOrderData(){
        return mServerOrderData;
    }

    /**
     * 匹配开始
     * @return optional
     */
    public Single<Optional<StartBean>> matchStart(){
        // The check runs on mScheduler, so of two overlapping calls only the first sees IDLE; the
        // second gets the state error.
        return Single.create((SingleOnSubscribe<Optional<StartBean>>) emitter -> {
            if (mMatchState != MATCH_STATE_IDLE) {
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_match_state_error)));
                return;
            }
            //设置正在开始
            setMatchState(MATCH_STATE_MATCHING);
            // The ordinary room's leave result is ignored; only a failure in it stops Api.start
            // from being called.
            VoiceRoomRepository.getInstance()
                    .leaveRoom(0)//可能在语音厅中，尝试退出
                    .flatMap(ignored -> Api.start())
                    .observeOn(mScheduler)
                    .subscribe(data -> {
                        emitter.onSuccess(data);
                    }, error -> {
                        setMatchState(MATCH_STATE_IDLE);
                        emitter.onError(error);
                    });
        }).subscribeOn(mScheduler);
    }

    /**
     * 取消匹配
     * @return 取消
     */
    public Single<Optional<CancelBean>> matchCancel(){
        return Single.create((SingleOnSubscribe<Optional<CancelBean>>) emitter -> {
            // Cancel is accepted from IDLE or MATCHING and refused only after a match has
            // succeeded.
            if (mMatchState == MATCH_STATE_SUCCESS) {
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_match_state_error)));
                return;
            }
            //设置取消
            Api.cancel()
                    .observeOn(mScheduler)
                    .subscribe(cancel -> {
                        setMatchState(MATCH_STATE_IDLE);
                        emitter.onSuccess(cancel);
                    }, error -> {
                        // The state is reset even when the server call fails, and the caller still
                        // gets success. An empty Optional is the only sign of the failure.
                        setMatchState(MATCH_STATE_IDLE);
                        emitter.onSuccess(Optional.empty());
                    });
        }).subscribeOn(mScheduler);
    }

    /**
     * 开始陪聊
     * @param acceptNewUser 是否接受新用户
     * @param giftNum 开始的礼物数量
     * @return optional
     */
    public Single<Optional<OrderStartBean>> orderStart(boolean acceptNewUser, int giftNum){
        return Single.create((SingleOnSubscribe<Optional<OrderStartBean>>) emitter -> {
            // Only an idle server may start taking orders. The state is set to SERVING before the
            // request and reverted if the request fails.
            if (mServerState != SERVER_STATE_IDLE) {
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_server_state_error)));
                return;
            }
            //设置正在开始
            setServerState(SERVER_STATE_SERVING);
            VoiceRoomRepository.getInstance()
                    .leaveRoom(0)//可能在语音厅中，尝试退出
                    .flatMap(ignored -> Api.orderStart(acceptNewUser, giftNum))
                    .observeOn(mScheduler)
                    .subscribe(optional -> {
                        emitter.onSuccess(optional);
                    }, error -> {
                        setServerState(SERVER_STATE_IDLE);
                        emitter.onError(error);
                    });
        }).subscribeOn(mScheduler);
    }

    public Single<Optional<OrderStopBean>> orderStop(){
        return Single.create((SingleOnSubscribe<Optional<OrderStopBean>>) emitter -> {
            // Stopping requires SERVING; the state returns to IDLE whatever the server answers.
            if (mServerState == SERVER_STATE_IDLE) {
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_server_state_error)));
                return;
            }
            Api.orderStop()
                    .observeOn(mScheduler)
                    .subscribe(optional -> {
                        setServerState(SERVER_STATE_IDLE);
                        emitter.onSuccess(optional);
                    }, error -> {
                        setServerState(SERVER_STATE_IDLE);
                        emitter.onSuccess(Optional.empty());//无论结束失败与否都要成功
                    });
        }).subscribeOn(mScheduler);
    }

    public Single<VoiceMatchOrderInfoBean> getOrderInfo(){
        // Order info and the hall config are fetched together; if either fails, the whole Single
        // fails. The pair is passed as an Object[] and cast back in map.
        return Single.zip(
                Api.orderInfo(),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (o1, o2) -> new Object[]{o1, o2})
                .map(objs -> {
                    OrderInfoBean orderInfo = (OrderInfoBean)objs[0];
                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean)objs[1];

                    VoiceMatchOrderInfoBean serverInfo = new VoiceMatchOrderInfoBean();
                    serverInfo.setGiftNum(orderInfo.getGiftNum());
                    serverInfo.setRange(orderInfo.getRange());
                    serverInfo.setIsReceiving(orderInfo.getIsReceiving());
                    serverInfo.setAcceptNewUser(orderInfo.getAcceptNewUser());

                    // The gift is found by id in the hall config. An unknown id throws, which
                    // fails the Single instead of returning info without a gift.
                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(orderInfo.getGiftId());
                    if (gift == null){
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    serverInfo.setGift(gift);
                    return serverInfo;
                });
    }

    public Single<Optional<AgreeBean>> chatAgree(long orderId){
        return Single.create(emitter -> {
            // The cached order is dropped before the request, and only if its id matches, so a
            // newer order that replaced it is kept. The drop stands even if the agree call then
            // fails.
            if (mServerOrderData != null && mServerOrderData.getOrderId() == orderId){
                mServerOrderData = null;
            }
            emitter.onSuccess(true);
        }).flatMap(ignored -> Api.agree(orderId))
        .subscribeOn(mScheduler);
    }

    public Single<Optional<RefuseBean>> chatRefuse(long orderId){
        return Single.create(emitter -> {
            // Same id-guarded clearing as chatAgree, before the refuse request.
            if (mServerOrderData != null && mServerOrderData.getOrderId() == orderId){
                mServerOrderData = null;
            }
            emitter.onSuccess(true);
        }).flatMap(ignored -> Api.refuse(orderId))
                .subscribeOn(mScheduler);
    }

    public Single<LogsBean> getChatLogs(Long lastId, int size){
        return Api.logs(lastId, size);
    }

    /**
     * 加入房间，必须先进行start或ordStart
     * @param isServer 是否作为服务端加入房间
     * @return 是否成功
     */
    public Single<Boolean> joinRoom(boolean isServer){
        return Single.create((SingleOnSubscribe<RoomMatchSuccessNotify.RoomMatchSuccessData>) emitter -> {
            // A client (isServer false) may join only after a success notify. If it tries early,
            // the state is also reset to IDLE. The server side skips this check.
            if ( !isServer && mMatchState != MATCH_STATE_SUCCESS){
                //客户端并且未匹配成功
                setMatchState(MATCH_STATE_IDLE);
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_join_room_failed)));
                return;
            }

            // Take-and-clear: the success data serves one join only. A second call fails until
            // another success notify stores new data.
            RoomMatchSuccessNotify.RoomMatchSuccessData data = mMatchSuccessData;
            mMatchSuccessData = null;
            // For a client this is SUCCESS with no data, so the state is reset; a server with no
            // data just gets the error.
            if (data == null){
                if (!isServer){
                    //客户端，并且匹配成功上次获取不到数据，属于异常情况
                    setMatchState(MATCH_STATE_IDLE);
                }
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_join_room_failed)));
                return;
            }
            emitter.onSuccess(data);
        }).subscribeOn(mScheduler)
        .flatMap(data -> VoiceMatchRoomRepository.getInstance().joinRoom(isServer, data))
        .map(result -> {
            // After a client joins, the match state returns to IDLE so a new match can be started
            // later. The server state is not touched here.
            if ( !isServer ) {
                setMatchState(MATCH_STATE_IDLE);
            }
            return result;
        })
        .doOnError(error -> {
            // Covers errors from the checks above and from the room join. setMatchState does
            // nothing if the state is already IDLE.
            if (!isServer){
                setMatchState(MATCH_STATE_IDLE);
            }
        });
    }

    public Single<UserRecommendBean> getRecommendUsers(){
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userRecommend();
    }

    private void setMatchState(@MatchState int state){
        // Events fire only on real changes. The success notify stores mMatchSuccessData before
        // calling this, so the SUCCESS event carries that data.
        if (mMatchState == state){
            return;
        }
        mMatchState = state;
        getEventBus().post(new VoiceMatchStateChangedEvent(state, mMatchSuccessData));
    }

    private void setServerState(@ServerState int state){
        // Repeated sets of the same state, such as onLogin finding SERVING again, post no event.
        if (mServerState == state){
            return;
        }
        mServerState = state;
        getEventBus().post(new VoiceServerStateChangedEvent(state));
    }

    private void startApplyTimer(){
        // The old timer is cancelled first, so only the latest order has a live timer.
        stopApplyTimer();
        long orderId = mServerOrderData.getOrderId();
        // Delay is the order's end time minus the server clock, in milliseconds; for example, end
        // 1,000,500 and server time 1,000,000 give a 500 ms wait.
        mApplyDisposable = Completable.timer(mServerOrderData.getEndTime() - CommonRepository.getInstance().getServerTime(), TimeUnit.MILLISECONDS)
                .subscribeOn(mScheduler)
                .subscribe(() -> {
                    // The captured id makes the timer clear only the order it was started for.
                    if (mServerOrderData != null && mServerOrderData.getOrderId() == orderId){
                        mServerOrderData = null;
                    }
                });
    }

    private void stopApplyTimer(){
        if (mApplyDisposable != null){
            if (!mApplyDisposable.isDisposed()){
                mApplyDisposable.dispose();
            }
            mApplyDisposable = null;
        }
    }

    @Override
    public void handleNotify(int type, MQTTEvent event) {
        // Notifications are handled on mScheduler. A parse failure or the Error thrown below ends
        // up in the log instead of the caller.
        Completable.create((CompletableOnSubscribe) emitter -> {
            switch(type){
                case Constants.TYPE_ROOM_MATCH_SUCCESS:{
                    //匹配成功通知
                    RoomMatchSuccessNotify o = new Gson().fromJson(event.getMessage(), RoomMatchSuccessNotify.class);
                    mMatchSuccessData = o.getData();
                    // Only a MATCHING client moves to SUCCESS. In any other state the raw
                    // notification is posted instead, but the data is still stored for a later
                    // joinRoom.
                    if (mMatchState == MATCH_STATE_MATCHING){
                        setMatchState(MATCH_STATE_SUCCESS);
                    }else{
                        getEventBus().post(o);
                    }
                    break;
                }
                case 5001:{
                    //匹配失败通知
                    mMatchSuccessData = null;
                    // Only SUCCESS falls back to IDLE; a client still MATCHING keeps waiting. Any
                    // state outside the three known values throws.
                    switch(mMatchState){
                        default:
                            throw new Error("Wrong match state: " + mMatchState);
                        case MATCH_STATE_IDLE:
                        case MATCH_STATE_MATCHING:
                            break;
                        case MATCH_STATE_SUCCESS:
                            setMatchState(MATCH_STATE_IDLE);
                            break;
                    }
                    break;
                }
                case Constants.TYPE_ROOM_MATCH_ORDER_RECEIVED:{
                    RoomMatchOrderReceivedNotify o = new Gson().fromJson(event.getMessage(), RoomMatchOrderReceivedNotify.class);
                    // A new order replaces the previous one and restarts the expiry timer before
                    // listeners are told.
                    mServerOrderData = o.getData();
                    startApplyTimer();
                    getEventBus().post(o);
                    break;
                }
            }
            emitter.onComplete();
        }).subscribeOn(mScheduler)
                .subscribe(() -> {}, error -> Log.e(TAG, "handleNotify exception", error));
    }

    @Subscribe
    public void onLogin(LoginEvent event){
        // After login the serving state follows the server's isReceiving flag; the match state is
        // left unchanged. A failure is only logged.
        getOrderInfo()
                .observeOn(mScheduler)
                .subscribe(bean -> {
                    if (bean.getIsReceiving()){
                        setServerState(SERVER_STATE_SERVING);
                    }else{
                        setServerState(SERVER_STATE_IDLE);
                    }
                }, error -> Log.e(TAG, "getOrderInfo exception", error));
    }

    /**
     * 登出通知
     * @param event 登出
     */
    @Subscribe
    public void onLogout(LogoutEvent event){
        // Both states are reset on mScheduler, so each still posts its change event, and then the
        // stored notify data is dropped.
        Completable.create(emitter -> {
            setMatchState(MATCH_STATE_IDLE);
            setServerState(SERVER_STATE_IDLE);
            mMatchSuccessData = null;
            mServerOrderData = null;
            emitter.onComplete();
        }).subscribeOn(mScheduler)
                .subscribe(() -> {}, error -> Log.e(TAG, "onLogout exception", error));
    }
}
