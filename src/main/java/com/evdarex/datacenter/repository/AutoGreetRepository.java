/*
 * Runs the auto-greet feature for the signed-in user, a lazily created singleton. It fetches and
 * caches the greet config and builds a restriction summary from the config, the user profile and
 * several server counters. It manages the text, audio and image greet words, uploading media
 * before registering it. It keeps a three-state machine (idle, pause, greeting) in mState and
 * mInfo. That state moves through server start/stop/info calls, MQTT stop pushes, user-interaction
 * changes, and login, logout, unread-count and call-notify events. Each real state change is
 * posted as an AutoGreetStateChangedEvent on the inherited event bus.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.IntDef;

import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.AsyncTaskManager;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RefuseVideoCountBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans.IsWithdrawBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddAudioBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddImageBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddTextBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ImagesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.StopBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;
import com.evdarex.datacenter.manager.UserInteractionManager;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoMQTTAutoGreetStoppedNotify;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.MoLiaoGreetConfigProxy;
import com.evdarex.datacenter.repository.beans.AutoGreetRestrictBean;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements INotifyHandler so MQTT pushes reach handleNotify. Implements
 * UserInteractionManager.Listener so interaction flips can pause or resume greeting.
 */
public class AutoGreetRepository extends BaseRepository implements INotifyHandler, UserInteractionManager.Listener{
    private static final String TAG = "AutoGreetRepository";

    /**
     * Carried in AutoGreetStateChangedEvent to explain why the state became idle. Transitions to
     * pause or greeting pass null instead.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({IDLE_REASON_SERVER_UNKNOWN, IDLE_REASON_USER, IDLE_REASON_REFRESH,
            IDLE_REASON_LOGOUT, IDLE_REASON_REAL_PERSON, IDLE_REASON_CERTIFY, IDLE_REASON_CALL_NOTIFY_CLOSED,
            IDLE_REASON_REFUSE_CALL_NUM, IDLE_REASON_UNREAD_MESSAGE_NUM})
    public @interface IdleReason{}

    public static final int IDLE_REASON_SERVER_UNKNOWN = 0;
    public static final int IDLE_REASON_USER = 1;
    public static final int IDLE_REASON_REFRESH = 2;
    public static final int IDLE_REASON_LOGOUT = 3;
    public static final int IDLE_REASON_REAL_PERSON = 4;
    public static final int IDLE_REASON_CERTIFY = 5;
    public static final int IDLE_REASON_CALL_NOTIFY_CLOSED = 6;
    public static final int IDLE_REASON_REFUSE_CALL_NUM = 7;
    public static final int IDLE_REASON_UNREAD_MESSAGE_NUM = 8;

    /**
     * STATE_PAUSE means the server was told to stop, but only because the user is not interacting.
     * onUserInteractionChanged restarts from this state and from no other.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_IDLE, STATE_PAUSE, STATE_GREETING})
    public @interface State{}

    public static final int STATE_IDLE = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_GREETING = 2;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile AutoGreetRepository sInstance;

    /**
     * Every start, stop, pause and refresh request is built inside a Callable passed to this
     * manager rather than being created directly.
     */
    private final AsyncTaskManager mTaskManager;
    /**
     * Changed only through setState, which posts an event when the value actually changes.
     */
    private int mState;
    /**
     * The greet id of the running session, or null when idle or paused. handleNotify matches
     * server stop pushes against this id.
     */
    private GreetInfo mInfo;
    /**
     * Holds the subscriptions this class starts itself and never hands to a caller. onLogout
     * replaces it.
     */
    private CompositeDisposable mDisposable;

    /**
     * Registration happens only here, so no notifications, interaction changes or bus events reach
     * this class until getInstance is first called.
     */
    private AutoGreetRepository(){
        mState = STATE_IDLE;
        mTaskManager = new AsyncTaskManager();
        mDisposable = new CompositeDisposable();
        VerifyRepository.getInstance().addNotifyHandler(this);
        UserInteractionManager.getInstance().setListener(this);
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
        NotifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The first null check skips locking once the instance exists. The second check, under the
     * class lock, stops two racing threads from each building one.
     */
    public static AutoGreetRepository getInstance(){
        if (sInstance == null) {
            synchronized (AutoGreetRepository.class) {
                if (sInstance == null) {
                    sInstance = new AutoGreetRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * May return null when nothing has been cached yet; getGreetConfigPreferLocal and the event
     * handlers treat null as no config.
     */
    public ConfigBean getGreetConfigFromLocal(){
        return MoLiaoGreetConfigProxy.getInstance()
                .getData();
    }

    /**
     * Each successful server fetch overwrites the local cache on the main thread before the config
     * is emitted. A failed fetch leaves the cache untouched.
     */
    public Single<ConfigBean> getGreetConfigFromServer(){
        return Api.config()
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ConfigBean, ConfigBean>() {
                    @Override
                    public ConfigBean apply(ConfigBean config) throws Exception {
                        MoLiaoGreetConfigProxy.getInstance()
                                .setData(config);
                        return config;
                    }
                });
    }

    /**
     * Goes to the server only when the cache is empty. Once something is cached, this method never
     * refreshes it.
     */
    public Single<ConfigBean> getGreetConfigPreferLocal(){
        ConfigBean cache = getGreetConfigFromLocal();
        if (cache == null) {
            return getGreetConfigFromServer();
        }else {
            return Single.just(cache);
        }
    }

    public void setAutoGreetTipShowed(boolean autoGreetTipShowed){
        AppProxy.getInstance()
                .setAutoGreetTipShowed(autoGreetTipShowed);
    }

    public boolean isAutoGreetTipShowed(){
        return AppProxy.getInstance()
                .isAutoGreetTipShowed();
    }

    /**
     * Always fetches a fresh config, then builds six restrictions from it. For each one, the first
     * constructor argument is true only when the config turns that check on. When a check is off,
     * the restriction is filled with false or 0 values and no request is made for it.
     */
    public Single<AutoGreetRestrictBean> getAutoGreetRestrict(){
        return getGreetConfigFromServer()
                .flatMap(new Function<ConfigBean, SingleSource<AutoGreetRestrictBean>>() {
                    @Override
                    public SingleSource<AutoGreetRestrictBean> apply(ConfigBean configBean) throws Exception {
                        Single<Pair<AutoGreetRestrictBean.BooleanRestrict, AutoGreetRestrictBean.BooleanRestrict>> realPersonAndCertified;
                        // A single profile request serves both the real-person and certified
                        // checks, and it is skipped when neither is enabled.
                        if (configBean.isRealPerson() || configBean.isCertified()) {
                            realPersonAndCertified = SelfRepository.getInstance()
                                    .getSelfUserInfoFromServer()
                                    .map(new io.reactivex.functions.Function<TUser, Pair<AutoGreetRestrictBean.BooleanRestrict, AutoGreetRestrictBean.BooleanRestrict>>() {
                                        @Override
                                        public Pair<AutoGreetRestrictBean.BooleanRestrict, AutoGreetRestrictBean.BooleanRestrict> apply(TUser user) throws Exception {
                                            AutoGreetRestrictBean.BooleanRestrict realPersonRestrict = configBean.isRealPerson() ? new AutoGreetRestrictBean.BooleanRestrict(true, user.getIsRealPerson()) : new AutoGreetRestrictBean.BooleanRestrict(false, false);
                                            AutoGreetRestrictBean.BooleanRestrict certifiedRestrict = configBean.isCertified() ? new AutoGreetRestrictBean.BooleanRestrict(true, user.getIsCertified()) : new AutoGreetRestrictBean.BooleanRestrict(false, false);
                                            return new Pair<>(realPersonRestrict, certifiedRestrict);
                                        }
                                    });
                        }else {
                            realPersonAndCertified = Single.just(new Pair<>(new AutoGreetRestrictBean.BooleanRestrict(false, false),
                                    new AutoGreetRestrictBean.BooleanRestrict(false, false)));
                        }
                        // This restriction and the unread-message one are read synchronously from
                        // local state when the config arrives, so they are not part of the zip
                        // below.
                        AutoGreetRestrictBean.BooleanRestrict callNotifySwitch = configBean.getCallNotifySwitch() == null ?
                                new AutoGreetRestrictBean.BooleanRestrict(false, false) :
                                new AutoGreetRestrictBean.BooleanRestrict(true, NotifyRepository.getInstance()
                                .isCallNotifyOpen());
                        Single<AutoGreetRestrictBean.MaxRestrict> refuseCallNum;
                        // A configured count of 0 turns this check off. Example: config 3 and a
                        // server count of 5 give MaxRestrict(true, 3, 5).
                        if (configBean.getVideoRefuseCount() == 0) {
                            refuseCallNum = Single.just(new AutoGreetRestrictBean.MaxRestrict(false, 0, 0));
                        }else {
                            refuseCallNum = com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.refuseVideoCount()
                                    .map(new io.reactivex.functions.Function<RefuseVideoCountBean, AutoGreetRestrictBean.MaxRestrict>() {
                                        @Override
                                        public AutoGreetRestrictBean.MaxRestrict apply(RefuseVideoCountBean refuseVideoCountBean) throws Exception {
                                            return new AutoGreetRestrictBean.MaxRestrict(true, configBean.getVideoRefuseCount(), refuseVideoCountBean.getCount());
                                        }
                                    });
                        }
                        // Example: a configured limit of 10 with 12 unread conversation messages
                        // locally gives MaxRestrict(true, 10, 12).
                        AutoGreetRestrictBean.MaxRestrict unreadMessageNum = configBean.getUnreadMessageCount() == 0 ?
                                new AutoGreetRestrictBean.MaxRestrict(false, 0, 0) :
                                new AutoGreetRestrictBean.MaxRestrict(true, configBean.getUnreadMessageCount(), MoLiaoRepository.getInstance()
                                .getConversationTotalUnreadMessageNum());
                        Single<AutoGreetRestrictBean.BooleanRestrict> isWithdraw;
                        if (configBean.isWithdraw()) {
                            isWithdraw = com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.Api.isWithdraw()
                                    .map(new io.reactivex.functions.Function<IsWithdrawBean, AutoGreetRestrictBean.BooleanRestrict>() {
                                        @Override
                                        public AutoGreetRestrictBean.BooleanRestrict apply(IsWithdrawBean isWithdrawBean) throws Exception {
                                            return new AutoGreetRestrictBean.BooleanRestrict(true, isWithdrawBean.isWithdraw());
                                        }
                                    });
                        }else {
                            isWithdraw = Single.just(new AutoGreetRestrictBean.BooleanRestrict(false, false));
                        }
                        // Zip emits only after all three sources succeed. An error from any one of
                        // them fails the whole restriction Single.
                        return Single.zip(realPersonAndCertified, refuseCallNum, isWithdraw, new Function3<Pair<AutoGreetRestrictBean.BooleanRestrict, AutoGreetRestrictBean.BooleanRestrict>, AutoGreetRestrictBean.MaxRestrict, AutoGreetRestrictBean.BooleanRestrict, AutoGreetRestrictBean>() {
                            @Override
                            public AutoGreetRestrictBean apply(Pair<AutoGreetRestrictBean.BooleanRestrict, AutoGreetRestrictBean.BooleanRestrict> booleanRestrictBooleanRestrictPair, AutoGreetRestrictBean.MaxRestrict maxRestrict, AutoGreetRestrictBean.BooleanRestrict booleanRestrict) throws Exception {
                                return new AutoGreetRestrictBean(
                                        booleanRestrictBooleanRestrictPair.first,
                                        booleanRestrictBooleanRestrictPair.second,
                                        callNotifySwitch,
                                        maxRestrict,
                                        unreadMessageNum,
                                        booleanRestrict);
                            }
                        });
                    }
                });
    }

    /**
     * Emits true if any text, audio or image word has state 2. The lists are checked in that
     * order, and each later request is made only if the earlier lists had no match. If all three
     * lists are empty or have no match, the result is false after three requests.
     */
    public Single<Boolean> isAutoGreetWordValid(){
        return Api.texts()
                .flatMap(new Function<TextsBean, SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(TextsBean textsBean) throws Exception {
                        for (TextsBean.TextBean text : textsBean.getTexts()){
                            if (text.getState() == 2) {
                                return Single.just(true);
                            }
                        }
                        return Api.audios()
                                .flatMap(new Function<AudiosBean, SingleSource<Boolean>>() {
                                    @Override
                                    public SingleSource<Boolean> apply(AudiosBean audiosBean) throws Exception {
                                        for (AudiosBean.AudioBean audio : audiosBean.getAudios()){
                                            if (audio.getState() == 2) {
                                                return Single.just(true);
                                            }
                                        }
                                        return Api.images()
                                                .map(new Function<ImagesBean, Boolean>() {
                                                    @Override
                                                    public Boolean apply(ImagesBean imagesBean) throws Exception {
                                                        for (ImagesBean.ImageBean image : imagesBean.getImages()){
                                                            if (image.getState() == 2) {
                                                                return true;
                                                            }
                                                        }
                                                        return false;
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    public Single<TextsBean> getTextWords(){
        return Api.texts();
    }

    public Single<AudiosBean> getAudioWords(){
        return Api.audios();
    }

    public Single<ImagesBean> getImageWords(){
        return Api.images();
    }

    /**
     * The returned word is built locally from the server's new id, the submitted text and state 1,
     * so callers can show it without reloading the list.
     */
    public Single<TextsBean.TextBean> addTextWord(String text){
        return Api.addText(text)
                .map(new Function<AddTextBean, TextsBean.TextBean>() {
                    @Override
                    public TextsBean.TextBean apply(AddTextBean bean) throws Exception {
                        TextsBean.TextBean textBean = new TextsBean.TextBean();
                        textBean.setId(bean.getId());
                        textBean.setText(text);
                        textBean.setState(1);
                        return textBean;
                    }
                });
    }

    /**
     * Sets biz on the caller's bean before uploading. The uploaded URL is then registered with
     * addAudio. If the upload fails, addAudio is never called.
     */
    public Single<AudiosBean.AudioBean> addAudioWord(UploadInfoAudioBean audio){
        audio.setBiz("greet");
        return CentralHub.getService(IUploader.class)
                .upload(audio, null)
                .flatMap(new Function<String, SingleSource<AudiosBean.AudioBean>>() {
                    @Override
                    public SingleSource<AudiosBean.AudioBean> apply(String url) throws Exception {
                        // Duration is read from the same bean that was uploaded, so the registered
                        // word and the local copy agree.
                        return Api.addAudio(url, audio.getDuration())
                                .map(new Function<AddAudioBean, AudiosBean.AudioBean>() {
                                    @Override
                                    public AudiosBean.AudioBean apply(AddAudioBean bean) throws Exception {
                                        AudiosBean.AudioBean word = new AudiosBean.AudioBean();
                                        word.setId(bean.getId());
                                        word.setUrl(url);
                                        word.setDuration(audio.getDuration());
                                        word.setState(1);
                                        return word;
                                    }
                                });
                    }
                });
    }

    /**
     * Same two-step flow as addAudioWord. The caller's bean is tagged with biz first, and width
     * and height are sent to addImage with the uploaded URL.
     */
    public Single<ImagesBean.ImageBean> addImageWord(UploadInfoImageBean image){
        image.setBiz("greet");
        return CentralHub.getService(IUploader.class)
                .upload(image, null)
                .flatMap(new Function<String, SingleSource<ImagesBean.ImageBean>>() {
                    @Override
                    public SingleSource<ImagesBean.ImageBean> apply(String url) throws Exception {
                        return Api.addImage(url, image.getWidth(), image.getHeight())
                                .map(new Function<AddImageBean, ImagesBean.ImageBean>() {
                                    @Override
                                    public ImagesBean.ImageBean apply(AddImageBean bean) throws Exception {
                                        ImagesBean.ImageBean word = new ImagesBean.ImageBean();
                                        word.setId(bean.getId());
                                        word.setUrl(url);
                                        word.setWidth(image.getWidth());
                                        word.setHeight(image.getHeight());
                                        word.setState(1);
                                        return word;
                                    }
                                });
                    }
                });
    }

    public Single<Optional<DeleteBean>> deleteWord(long id){
        return Api.delete(id);
    }

    @State
    public int getState(){
        return mState;
    }

    /**
     * On success, moves to greeting with the returned greet id. If the user is not interacting at
     * that moment, a pause is fired at once, so listeners see greeting and then pause.
     */
    public Single<StartBean> startAutoGreet(){
        return mTaskManager.acquire(new Callable<SingleSource<StartBean>>() {
            @Override
            public SingleSource<StartBean> call() {
                return Api.start()
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<StartBean, StartBean>() {
                            @Override
                            public StartBean apply(StartBean bean) throws Exception {
                                // The state must already be greeting before the pause is issued.
                                // That way a later interaction, seeing pause, calls startAutoGreet
                                // again.
                                setState(new GreetInfo(bean.getGreetId()), STATE_GREETING, null);
                                if (!UserInteractionManager.getInstance().isUserInteraction()) {
                                    mDisposable.add(pauseAutoGreet().subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            Log.e(TAG, "pauseAutoGreetInternal exception", throwable);
                                        }
                                    }));
                                }
                                return bean;
                            }
                        });
            }
        });
    }

    /**
     * A stop requested from outside always reports IDLE_REASON_USER.
     */
    public Single<Optional<StopBean>> stopAutoGreet(){
        return stopAutoGreetInternal(IDLE_REASON_USER);
    }

    /**
     * Makes the same server stop call as pauseAutoGreet but ends in the idle state with the given
     * reason. Only this local difference keeps the session from being resumed.
     */
    private Single<Optional<StopBean>> stopAutoGreetInternal(@IdleReason int reason){
        return mTaskManager.acquire(new Callable<SingleSource<Optional<StopBean>>>() {
            @Override
            public SingleSource<Optional<StopBean>> call() {
                return Api.stop()
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<Optional<StopBean>, Optional<StopBean>>() {
                            @Override
                            public Optional<StopBean> apply(Optional<StopBean> bean) throws Exception {
                                setState(null, STATE_IDLE, reason);
                                return bean;
                            }
                        });
            }
        });
    }

    /**
     * Stops greeting on the server but records pause rather than idle, and clears mInfo. A later
     * interaction change can then restart through startAutoGreet.
     */
    private Single<Optional<StopBean>> pauseAutoGreet(){
        return mTaskManager.acquire(new Callable<SingleSource<Optional<StopBean>>>() {
            @Override
            public SingleSource<Optional<StopBean>> call() {
                return Api.stop()
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<Optional<StopBean>, Optional<StopBean>>() {
                            @Override
                            public Optional<StopBean> apply(Optional<StopBean> bean) throws Exception {
                                setState(null, STATE_PAUSE, null);
                                return bean;
                            }
                        });
            }
        });
    }

    /**
     * Syncs local state with the server. A greet id of 0 moves to idle with IDLE_REASON_REFRESH.
     * Any other id moves to greeting and, when the user is not interacting, pauses at once, as
     * startAutoGreet does. Emits true on every successful response.
     */
    public Single<Boolean> refreshAutoGreetState(){
        return mTaskManager.acquire(new Callable<SingleSource<Boolean>>() {
            @Override
            public SingleSource<Boolean> call() {
                return Api.info()
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<InfoBean, Boolean>() {
                            @Override
                            public Boolean apply(InfoBean infoBean) throws Exception {
                                if (infoBean.getGreetId() == 0) {
                                    setState(null, STATE_IDLE, IDLE_REASON_REFRESH);
                                }else {
                                    setState(new GreetInfo(infoBean.getGreetId()), STATE_GREETING, null);
                                    if (!UserInteractionManager.getInstance().isUserInteraction()) {
                                        mDisposable.add(pauseAutoGreet().subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                Log.e(TAG, "pauseAutoGreetInternal exception", throwable);
                                            }
                                        }));
                                    }
                                }
                                return true;
                            }
                        });
            }
        });
    }

    /**
     * mInfo is replaced on every call, but the event is posted only when the state value changes.
     * Example: greeting to greeting with a new id updates mInfo silently.
     */
    private void setState(GreetInfo info, @State int state, @IdleReason Integer reason){
        mInfo = info;
        if  (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new AutoGreetStateChangedEvent(info, state, reason));
    }

    @Override
    public void handleNotify(int type, MQTTEvent e) {
        // auto greet stopped by the server
        if (type == Constants.TYPE_MO_LIAO_MQTT_AUTO_GREET_STOPPED) {
            // The MQTT message body is parsed as JSON only for this notify type. Every other type
            // is ignored.
            MoLiaoMQTTAutoGreetStoppedNotify notify = new Gson().fromJson(e.getMessage(), MoLiaoMQTTAutoGreetStoppedNotify.class);
            // Only a push for the session currently held in mInfo is applied. While idle or
            // paused, mInfo is null, so every stop push is ignored.
            if (mInfo != null &&
                    mInfo.getId() == notify.getData().getId()) {
                // map the server's stop reason to a local idle reason
                @IdleReason int reason;
                // Server reason codes 10, 13 and 17 map to the certify, real-person and
                // refuse-call idle reasons. Any other code becomes IDLE_REASON_SERVER_UNKNOWN.
                switch (notify.getData().getReason()){
                    case 10:{
                        reason = IDLE_REASON_CERTIFY;
                        break;
                    }
                    case 13:{
                        reason = IDLE_REASON_REAL_PERSON;
                        break;
                    }
                    case 17: {
                        reason = IDLE_REASON_REFUSE_CALL_NUM;
                        break;
                    }
                    default: reason = IDLE_REASON_SERVER_UNKNOWN;
                }
                // The server has already stopped the session, so only local state changes here and
                // no stop request is sent.
                setState(null, STATE_IDLE, reason);
            }
        }
    }

    /**
     * Resumes only from pause and pauses only from greeting. An idle session is never restarted
     * here, so a user or server stop stays in effect.
     */
    @Override
    public void onUserInteractionChanged(UserInteractionManager manager, boolean interaction) {
        if (interaction) {
            if (mState == STATE_PAUSE) {
                mDisposable.add(startAutoGreet().subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "startAutoGreet exception", throwable);
                    }
                }));
            }
        }else {
            if (mState == STATE_GREETING) {
                mDisposable.add(pauseAutoGreet().subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "pauseAutoGreetInternal exception", throwable);
                    }
                }));
            }
        }
    }

    /**
     * After login, the local state is rebuilt from the server's current greet info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent e){
        mDisposable.add(refreshAutoGreetState().subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "refreshAutoGreetState exception", throwable);
            }
        }));
    }

    /**
     * Disposes pending internal requests so their callbacks cannot change the state after logout.
     * A disposed CompositeDisposable disposes anything added later, so it is swapped for a new
     * one. The state then goes idle without a server call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent e){
        if (mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        setState(null, STATE_IDLE, IDLE_REASON_LOGOUT);
    }

    /**
     * Uses the cached config, and a limit of 0 or no cache turns this check off. Example: with a
     * limit of 5, an unread count of 6 triggers a stop but 5 does not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationTotalUnreadNumChanged(ConversationTotalUnreadNumChangedEvent e){
        ConfigBean config = getGreetConfigFromLocal();
        if (config != null && config.getUnreadMessageCount() > 0 &&
                e.getNum() > config.getUnreadMessageCount()) {
            mDisposable.add(stopAutoGreetInternal(IDLE_REASON_UNREAD_MESSAGE_NUM)
                    .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "stopAutoGreetInternal exception", throwable);
                        }
                    }));
        }
    }

    /**
     * Stops greeting when the call-notify state reported by the event differs from the switch
     * value in the cached config. Nothing happens when there is no cache or no switch value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallNotifyOpenChanged(CallNotifyOpenChangedEvent e){
        ConfigBean config = getGreetConfigFromLocal();
        if (config != null && config.getCallNotifySwitch() != null &&
                config.getCallNotifySwitch() != e.isOpen()) {
            mDisposable.add(stopAutoGreetInternal(IDLE_REASON_CALL_NOTIFY_CLOSED)
                    .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "stopAutoGreetInternal exception", throwable);
                        }
                    }));
        }
    }

    /**
     * Immutable holder for the server greet id. It is stored in mInfo and carried in state-change
     * events.
     */
    public static class GreetInfo{
        private final long id;

        public GreetInfo(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
