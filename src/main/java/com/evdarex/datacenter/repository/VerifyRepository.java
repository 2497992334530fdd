/*
 * Manages the signed-in session. Each login or register path first gets a token from the server
 * and stores it through SelfInfoProxy. prepareModules then loads the profile, opens per-user
 * settings and database, starts two MQTT clients, asks every BaseModule to log in and posts
 * LoginEvent. Any failure in that chain except the need-sex error turns into forceLogout, which
 * releases MQTT, modules, storage and the token, then posts LogoutEvent if a session existed.
 * Incoming MQTT messages are parsed for a type, offered to registered INotifyHandlers, then posted
 * as typed notify events, while events from the HTTP converter and module buses are relayed or
 * become forced logouts.
 */
package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IHttpHeader;
import com.evdarex.core.utils.AsyncTaskManager;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.BlackOPTEvent;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.RegisterEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.exception.MQTTConnectException;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.HttpWrapper;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean.MQTTBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.ClubBeRemovedNotify;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.ClubDismissedNotify;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTReportSecurityTokenNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.datacenter.notify.TokenInvalidNotify;
import com.evdarex.datacenter.notify.UserCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.UserLevelChangedNotify;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.utils.MQTTUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. Its session state (isLogined, loginType and the two clients) is
 * written from Rx stages that observe on AndroidSchedulers.mainThread or run in main-thread
 * EventBus handlers.
 */
public class VerifyRepository extends BaseRepository {
    private static final String TAG = VerifyRepository.class.getSimpleName();

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null reference to a partly built instance.
     */
    private static volatile VerifyRepository sInstance;

    /**
     * Both clients are assigned together only after both connections succeed, and are cleared
     * together on connect failure or logout. The online one connects with cleanSession true, the
     * offline one with false.
     */
    private MQTTClient mUserMQTTOnline;         // 接收系统级消息
    private MQTTClient mUserMQTTOffline;        // 接收用户级消息

    /**
     * Set true only after every module's doLogin succeeds, and reset in doForceLogout. It decides
     * whether a logout posts LogoutEvent, so one session produces at most one LogoutEvent.
     */
    private boolean isLogined = false;
    /**
     * Written at the start of prepareModules, before any request succeeds, so a failed attempt
     * still changes it. loginByFirstSetUserInfo reuses whatever value is left here.
     */
    private int loginType;  // 1:账号登录
    // 2:密码登录
    // 3:验证码登录  4:三方登录
    // 5:本机号码一键登录   6:手机号注册  7:账号注册

    private final AsyncTaskManager mTaskManagerMQTT = new AsyncTaskManager();
    /**
     * Logout requests are queued on their own manager. doForceLogout in turn enqueues the MQTT
     * teardown on mTaskManagerMQTT.
     */
    private final AsyncTaskManager mTaskManagerLogout = new AsyncTaskManager();
    /**
     * No duplicate check and no locking. onMQTTTNotify iterates a copy, so a handler may add or
     * remove handlers while a notify is being dispatched.
     */
    private final List<INotifyHandler> mNotifyHandlers = new ArrayList<>();

    private VerifyRepository() {
        HttpConverter.EVENT_BUS.register(this);

        final List<BaseModule> modules = DataCenter.getInstance().getModules();
        if (modules != null && modules.size() > 0) {
            for (BaseModule module : modules) {
                module.getEventBus().register(this);
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two racing threads from each building an instance.
     */
    public static VerifyRepository getInstance() {
        if (sInstance == null) {
            synchronized (VerifyRepository.class) {
                if (sInstance == null) {
                    sInstance = new VerifyRepository();
                }
            }
        }

        return sInstance;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Restores a session from the token already stored. prepareModules runs with login type 0 and
     * no register flag. Once it succeeds, the map stage starts a separate isTokenValid request and
     * returns the prepareModules result without waiting for it. If the server later reports the
     * token invalid, onTokenInvalid(null) forces a local logout with code 1.
     */
    public Single<Boolean> validToken() {
        Log.d("测试", "validToken ");
        // Type 0 is not among the codes listed on loginType, so after this path getLoginType
        // returns 0 and LoginEvent carries 0.
        return prepareModules(0, false)
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    Log.d("测试", "validToken ret:" + b);
                    Api
                            .isTokenValid()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ret -> {
                                // Only an explicit invalid answer logs out; a failed request is
                                // just logged and the session stays.
                                if (!ret.getValid()) {
                                    onTokenInvalid(null);
                                }
                            }, e -> Log.e(TAG, "isTokenValid exception", e));

                    return b;
                });
    }

    /**
     * Saves the first-time profile fields, optionally binds an invitation code, sets the
     * message-reward flag from gender, then runs prepareModules again with the current loginType.
     * A second RegisterEvent is not posted because isRegister is false.
     */
    public Single<Boolean> loginByFirstSetUserInfo(String nickname, Integer gender, String portrait, String sign, String region, Long birthday, String job,
                                                   Integer star, String invitationCode) {
        return SelfRepository
                .getInstance()
                .modifySelfUserInfo(nickname, portrait, gender, sign, region, birthday, job, star)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b1 -> {
                    // A null or empty invitation code skips the bind request entirely.
                    if (TextUtils.isEmpty(invitationCode)) {
                        return Single.just(true);
                    } else {
                        // Any bind failure is turned into true by onErrorReturnItem, so a bad
                        // invitation code never fails the login.
                        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api
                                .bind(invitationCode)
                                .map(ret -> true)
                                .onErrorReturnItem(true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bool -> {
                    // True only when gender is exactly 0; a null gender gives false.
                    MoLiaoRepository.getInstance().setIsShowMessageReward(gender != null && gender == 0);
                    // loginType is read when this lambda runs, so it is the value left by the last
                    // prepareModules call.
                    return prepareModules(loginType, false);
                });
    }

    /**
     * The password is encrypted by CommonUtil before it is sent. The token is stored before
     * prepareModules(1, false) runs, and this path never reports a fresh registration.
     */
    @CheckResult
    public Single<Boolean> loginByAccount(String account, String password) {
        return Api
                .loginByAccount(account, CommonUtil.encryptPassword(password))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(unused -> prepareModules(1, false));
    }

    /**
     * Same flow as loginByAccount against the phone endpoint, recorded as login type 2.
     */
    @CheckResult
    public Single<Boolean> loginByPhone(String phone, String password) {
        return Api
                .loginByPhone(phone, CommonUtil.encryptPassword(password))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(unused -> prepareModules(2, false));
    }

    /**
     * The device id header is set before the code-login request. The token is stored, then the
     * response's register flag is passed on. Boolean.TRUE.equals makes a null flag count as false.
     */
    public Single<Boolean> loginByPhoneCode(String phone, String code) {
        return CentralHub.getService(IHttpHeader.class).setDeviceIdHeader()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ret -> {
                    return Api
                            .loginByPhoneCode(phone, code);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    // The whole bean is passed on, not a boolean, because the next stage needs
                    // getRegister().
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return bean;
                })
                .flatMap(bean -> prepareModules(3, Boolean.TRUE.equals(bean.getRegister())));
    }

    /**
     * Same flow as loginByPhoneCode with login type 4. The two middle arguments of the third-party
     * request are always sent as null.
     */
    @CheckResult
    public Single<Boolean> loginByTripartite(int thirdType, String thirdId, String openId) {
        return CentralHub.getService(IHttpHeader.class).setDeviceIdHeader()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ret -> {
                    return Api
                            .loginByTripartite(thirdType, thirdId, null, null, openId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return bean;
                })
                .flatMap(bean -> prepareModules(4, Boolean.TRUE.equals(bean.getRegister())));
    }

    /**
     * Same flow as loginByPhoneCode: loginToken is exchanged for a session token, and the call is
     * recorded as login type 5.
     */
    public Single<Boolean> loginByDypns(String loginToken) {
        return CentralHub.getService(IHttpHeader.class).setDeviceIdHeader()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ret -> {
                    return Api
                            .loginByDypns(loginToken);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return bean;
                })
                .flatMap(bean -> prepareModules(5, Boolean.TRUE.equals(bean.getRegister())));
    }

    /**
     * User-initiated logout: the server is told (shouldServer true), the LogoutEvent code is 0 and
     * there is no extra data. LogoutEvent is posted only if a session was active.
     */
    @CheckResult
    public Single<Boolean> logout() {
        return forceLogout(true, 0, null);
    }

    /**
     * isRegister is always true here, so prepareCommon posts RegisterEvent with the new user id.
     * The login type is 6, and the password is encrypted before sending.
     */
    @CheckResult
    public Single<Boolean> registerByPhone(String phone, String code, String password, String nickName, String portrait, Integer registerType, String inviteCode) {
        return CentralHub.getService(IHttpHeader.class).setDeviceIdHeader()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ret -> {
                    return Api
                            .registerByPhone(phone, code, CommonUtil.encryptPassword(password), nickName, portrait, registerType, inviteCode);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(ret -> prepareModules(6, true));
    }

    /**
     * Same as registerByPhone but for account registration, with login type 7.
     */
    @CheckResult
    public Single<Boolean> registerByAccount(String account, String password, String nickName, String portrait, Integer registerType, String inviteCode) {
        return CentralHub.getService(IHttpHeader.class).setDeviceIdHeader()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ret -> {
                    return Api
                            .registerByAccount(account, CommonUtil.encryptPassword(password), nickName, portrait, registerType, inviteCode);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(ret -> prepareModules(7, true));
    }

    /**
     * Null until doLoginUserMQTT has connected both clients, and again after logout or a failed
     * connect.
     */
    @Nullable
    public MQTTClient getUserMQTTOnline() {
        return mUserMQTTOnline;
    }


    @Nullable
    public MQTTClient getUserMQTTOffline() {
        return mUserMQTTOffline;
    }

    /**
     * Adding the same handler twice makes it receive each notify twice. removeNotifyHandler drops
     * only the first matching entry.
     */
    public void addNotifyHandler(INotifyHandler notifyHandler) {
        mNotifyHandlers.add(notifyHandler);
    }
    public void removeNotifyHandler(INotifyHandler notifyHandler) {
        mNotifyHandlers.remove(notifyHandler);
    }

    /**
     * Completes any login. prepareCommon loads the profile and storage, then every module's
     * doLogin is combined with zipWith, for example
     * A.doLogin().zipWith(B.doLogin()).zipWith(C.doLogin()). The combined Single succeeds with
     * true only if all succeed, and fails on the first error. An empty or null module list
     * succeeds at once. Success marks the session logged in and posts LoginEvent; failure is
     * handled in onErrorResumeNext.
     */
    @CheckResult
    private Single<Boolean> prepareModules(int type, boolean isRegister) {
        loginType = type;
        return prepareCommon(isRegister)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bool -> {
                    final List<BaseModule> modules = DataCenter.getInstance().getModules();
                    if (modules == null || modules.size() == 0) {
                        return Single.just(true);
                    }

                    Single<Boolean> ret = null;
                    for (BaseModule module : modules) {
                        if (ret == null) {
                            ret = module.doLogin();
                        } else {
                            ret = ret.zipWith(module.doLogin(), (b1, b2) -> true);
                        }
                    }
                    return ret;
                })
                .map(bool -> {
                    // Set before LoginEvent is posted, so subscribers that query isLogined()
                    // already see true.
                    isLogined = true;
                    getEventBus().post(new LoginEvent(type));
                    // After success reaches the caller, doAfterSuccess queues topic subscription
                    // on mTaskManagerMQTT after the loginUserMQTT task queued in prepareCommon. If
                    // the clients are not assigned when it runs, doSubscribeUserMQTT errors and
                    // the error is only logged.
                    return bool;
                })
                .doAfterSuccess(bool -> subscribeUserMQTT()
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "loginUserMQTT exception", e)))
                .onErrorResumeNext(e -> {
                    // -100: gender not set yet, keep the session
                    if (e instanceof ApiException && ((ApiException) e).getCode() == HttpResponseBaseBean.RESPONSE_CODE_NEED_SEX) {
                        return Single.error(e);
                    }
                    // Every other error triggers a full logout with server call and code 3,
                    // carrying LoginForbiddenException's data when present. The caller still
                    // receives the original error: flatMap turns the logout result back into it,
                    // and if forceLogout itself fails, that failure is logged and the original
                    // error is returned instead.
                    return forceLogout(true, 3, e instanceof LoginForbiddenException ? ((LoginForbiddenException) e).getData() : null)
                            .onErrorResumeNext(e2 -> {
                                Log.e(TAG, "forceLogout exception", e2);

                                return Single.error(e);
                            })
                            .flatMap(b -> Single.error(e));
                });
    }

    /**
     * Loads the profile and opens per-user state in order. Fetch user info, optionally post
     * RegisterEvent, reject the need-sex case, open settings and the database keyed by user id,
     * save the self info, start MQTT login in the background, then fetch five more pieces of self
     * data. Any failure fails the whole Single.
     */
    @CheckResult
    private Single<Boolean> prepareCommon(boolean isRegister) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api
                .userInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (isRegister) {
                        // Posted before the gender check, so a new registration is announced even
                        // when the need-sex error follows.
                        getEventBus().post(new RegisterEvent(bean.getUserId()));
                    }
                    if (bean.getGender() == 2) {
                        // Gender value 2 makes prepareCommon fail with RESPONSE_CODE_NEED_SEX.
                        // Throwing inside flatMap becomes onError, and prepareModules matches that
                        // code to skip the forced logout.
                        throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_NEED_SEX, Utils.getApp().getString(R.string.datacenter_need_set_sex));
                    }

                    // Settings and the database are opened per user id before saveSelfInfo, which
                    // writes into that user's store.
                    UserSettingInfoProxy.getInstance().open(bean.getUserId());
                    return DatabaseHelper
                            .getInstance()
                            .openAsync(String.valueOf(bean.getUserId()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(b -> SelfRepository
                                    .getInstance()
                                    .saveSelfInfo(bean))
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(info -> {
                                // MQTT login is started here but not awaited. Its failure is only
                                // logged and does not fail prepareCommon.
                                loginUserMQTT()
                                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "loginUserMQTT exception", e));

                                // Single.zip subscribes to all five self-data requests below and
                                // discards their values. Any one error fails the login, which then
                                // goes through prepareModules' logout path.
                                return info;
                            })
                            .doOnError(Throwable::printStackTrace)
                            .flatMap(info -> Single.zip(
                                    UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(bean.getUserId())),
                                    SelfRepository.getInstance().getSelfFamilyIdFromServer(),
                                    SelfRepository.getInstance().getSelfCoinNum(1),
                                    SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromServer(),
                                    SelfRepository.getInstance().getSelfVipInfoFromServer(),
                                    (ret1, ret2, ret3, ret4, ret5) -> true
                            ));
                });
    }

    /**
     * Runs doLoginUserMQTT as a task on mTaskManagerMQTT and forwards its result to the emitter.
     * finalCallback is called from doFinally, so the manager is told the task ended on success or
     * error.
     */
    private Single<Boolean> loginUserMQTT() {
        return Single.<Boolean>create(emitter -> {
            mTaskManagerMQTT.addTask(finalCallback -> {
                doLoginUserMQTT()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(finalCallback::run)
                        .subscribe(emitter::onSuccess, emitter::onError);
            });
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> doLoginUserMQTT() {
        if (mUserMQTTOnline == null && mUserMQTTOffline == null) {
            // zip packs the two beans into an Object[]; the flatMap below casts them back in the
            // same order, online first.
            return Single.zip(com.evdarex.datacenter.http.modules.base.user.common.Api.getMQTT(true), com.evdarex.datacenter.http.modules.base.user.common.Api.getMQTT(false), (bean, bean2) -> new Object[]{bean, bean2})
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .flatMap((objects) -> {
                        final MQTTBean mqttBean = (MQTTBean) objects[0];
                        final MQTTBean mqttBeanOffline = (MQTTBean) objects[1];

                        Log.d("离线MQTT", "cid:" + mqttBeanOffline.getClientId());

                        final MQTTClient mqttClient = new MQTTClient();
                        mqttClient.getEventBus().register(this);

                        final MQTTClient mqttClientOffline = new MQTTClient();
                        mqttClientOffline.getEventBus().register(this);

                        // Both connections use topic type "R". The zip succeeds only if both
                        // connect, and the first error cancels the other.
                        return Single
                                .zip(connectUserMQTT(mqttClient, mqttBean, "R", true), connectUserMQTT(mqttClientOffline, mqttBeanOffline, "R", false), (bool1, bool2) -> true)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .map(bool -> {
                                    // Fields are assigned only after both connections succeed, so
                                    // the null checks in doLoginUserMQTT and doSubscribeUserMQTT
                                    // see both clients or neither.
                                    mUserMQTTOnline = mqttClient;
                                    mUserMQTTOffline = mqttClientOffline;
                                    return bool;
                                })
                                .doOnError(e -> {
                                    // If either connection fails, both new clients are
                                    // unregistered and destroyed and the fields are reset, so a
                                    // later loginUserMQTT can try again from scratch.
                                    mUserMQTTOnline = null;
                                    mUserMQTTOffline = null;

                                    mqttClient.getEventBus().unregister(this);
                                    mqttClient.destroy();

                                    mqttClientOffline.getEventBus().unregister(this);
                                    mqttClientOffline.destroy();
                                });
                    });
        } else {
            return Single.error(new Exception("User MQTT already exist."));
        }
    }

    /**
     * Turns MQTTClient's callback-style connect into a Single. The password is topicType + "|" +
     * token: for type "R" and token "abc" it is "R|abc". The raw token and its expire time are
     * passed separately.
     */
    private Single<Boolean> connectUserMQTT(MQTTClient mqttClient, MQTTBean mqttBean, String topicType, boolean cleanSession) {
        return Single
                .<Boolean>create(emitter -> {
                    mqttClient.connect(
                            mqttBean.getServerUrl(),
                            mqttBean.getPort(),
                            mqttBean.getClientId(),
                            mqttBean.getUsername(),
                            topicType + "|" + mqttBean.getToken(),
                            cleanSession,
                            mqttBean.getToken(),
                            mqttBean.getExpireTime(),
                            new MQTTClient.MQTTConnectListener() {
                                @Override
                                public void onSuccess() {
                                    emitter.onSuccess(true);
                                }

                                @Override
                                public void onFailed(int errorCode, String errorMsg) {
                                    // The client's error code and message are kept in
                                    // MQTTConnectException for the error path in doLoginUserMQTT.
                                    emitter.onError(new MQTTConnectException(errorCode, errorMsg));
                                }
                            }
                    );
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Queued on the same manager as login and logout, and reports completion through finalCallback
     * in doFinally.
     */
    private Single<Boolean> subscribeUserMQTT() {
        return Single.<Boolean>create(emitter -> {
            mTaskManagerMQTT.addTask(finalCallback -> {
                doSubscribeUserMQTT()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(finalCallback::run)
                        .subscribe(emitter::onSuccess, emitter::onError);
            });
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Needs both clients, otherwise it fails with "not exist". Once all three topic lookups
     * finish, the system and user-online topics are subscribed on the online client and the user
     * topic on the offline client, which connected with cleanSession false. The subscribe calls
     * pass null as the second argument and are not awaited.
     */
    private Single<Boolean> doSubscribeUserMQTT() {
        if (mUserMQTTOnline != null && mUserMQTTOffline != null) {
            return Single.zip(MQTTUtil.getSystemTopic(), MQTTUtil.getUserOnlineTopic(), MQTTUtil.getUserTopic(), (topicInfo1, topicInfo2, topicInfo3) -> new Object[]{topicInfo1, topicInfo2, topicInfo3})
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .map((objects) -> {
                        final MQTTClient.TopicInfo topicInfo1 = (MQTTClient.TopicInfo) objects[0];
                        final MQTTClient.TopicInfo topicInfo2 = (MQTTClient.TopicInfo) objects[1];
                        final MQTTClient.TopicInfo topicInfo3 = (MQTTClient.TopicInfo) objects[2];

                        mUserMQTTOnline.subscribe(topicInfo1, null);
                        mUserMQTTOnline.subscribe(topicInfo2, null);
                        mUserMQTTOffline.subscribe(topicInfo3, null);

                        return true;
                    });
        } else {
            return Single.error(new Exception("User MQTT not exist."));
        }
    }

    /**
     * Queued on mTaskManagerMQTT, like loginUserMQTT and subscribeUserMQTT, with finalCallback run
     * from doFinally.
     */
    private Single<Boolean> logoutUserMQTT() {
        return Single.<Boolean>create(emitter -> {
            mTaskManagerMQTT.addTask(finalCallback -> {
                doLogoutUserMQTT()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(finalCallback::run)
                        .subscribe(emitter::onSuccess, emitter::onError);
            });
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Succeeds at once when no clients exist, so it can run on every logout. Otherwise each client
     * is unregistered before being destroyed, so no further events from it reach this repository,
     * and the fields are cleared.
     */
    private Single<Boolean> doLogoutUserMQTT() {
        return Single.<Boolean>create(emitter -> {
            if (mUserMQTTOnline == null && mUserMQTTOffline == null) {
                emitter.onSuccess(true);
            } else {
                mUserMQTTOnline.getEventBus().unregister(this);
                mUserMQTTOnline.destroy();
                mUserMQTTOnline = null;

                mUserMQTTOffline.getEventBus().unregister(this);
                mUserMQTTOffline.destroy();
                mUserMQTTOffline = null;

                emitter.onSuccess(true);
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Queued on mTaskManagerLogout. shouldServer decides whether the server logout endpoint is
     * called. code and data go into LogoutEvent.
     */
    private Single<Boolean> forceLogout(boolean shouldServer, int code, Object data) {
        return Single.<Boolean>create(emitter -> {
            mTaskManagerLogout.addTask(finalCallback -> {
                doForceLogout(shouldServer, code, data)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(finalCallback::run)
                        .subscribe(emitter::onSuccess, emitter::onError);
            });
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Teardown order: MQTT and module logouts (zipped), then settings and database close, then the
     * optional server logout, then HTTP cancel, token clear and LogoutEvent. With two modules the
     * first stage is logoutUserMQTT().zipWith(M1.doLogout()).zipWith(M2.doLogout()). If any of
     * these fail, the later steps are skipped and the caller gets the error.
     */
    private Single<Boolean> doForceLogout(boolean shouldServer, int code, Object data) {
        Single<Boolean> releaseModules = logoutUserMQTT();

        final List<BaseModule> modules = DataCenter.getInstance().getModules();
        if (modules != null && modules.size() > 0) {
            for (BaseModule module : modules) {
                releaseModules = releaseModules.zipWith(module.doLogout(), (bool1, bool2) -> true);
            }
        }

        return releaseModules
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((bool) -> {
                    UserSettingInfoProxy.getInstance().close();
                    // The database is closed only after modules have released their sessions.
                    return DatabaseHelper.getInstance().closeAsync();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((bool) -> {
                    if (shouldServer) {
                        // Server errors are turned into true, so local cleanup still runs when the
                        // logout request fails.
                        return Api
                                .logout()
                                .map(ret -> true)
                                .onErrorReturn(e -> true);
                    } else {
                        return Single.just(bool);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(bool -> {
                    // In-flight HTTP requests are cancelled after the server logout request has
                    // finished.
                    HttpWrapper.cancelAll();

                    SelfInfoProxy.getInstance().clear();

                    // A login that fails before isLogined was set (for example code 3 from
                    // prepareModules on a first login) still clears state but posts no
                    // LogoutEvent.
                    if (isLogined) {
                        isLogined = false;
                        getEventBus().post(new LogoutEvent(code, data));
                    }

                    return true;
                });
    }


    /**
     * The event is nullable because validToken calls this directly with null. It logs out locally
     * only (no server call) with code 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenInvalid(@Nullable TokenInvalidEvent event) {
        forceLogout(false, 1, null)
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "forceLogout exception", e));
    }

    /**
     * The handlers below re-post events from the HTTP converter and module buses onto this
     * repository's own bus, so subscribers only need to listen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCertify(NeedCertifyEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRealPerson(NeedRealPersonEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpgrade(NeedUpgradeEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotEnoughMoney(NotEnoughMoneyEvent event) {
        getEventBus().post(event);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMUnreadLimited(IMUnreadLimitedEvent event) {
        getEventBus().post(event);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMGreetLimited(IMGreetLimitedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMVideoCallRefusedLimited(IMVideoCallRefusedLimitedEvent event) {
        getEventBus().post(event);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSecurityTokenEvent(ReportSecurityTokenEvent event) {
        getEventBus().post(event);
    }
    /**
     * A module-requested logout tells the server and passes the module's code into LogoutEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleForceLogout(ModuleForceLogoutEvent event) {
        forceLogout(true, event.getCode(), null)
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "forceLogout exception", e));
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when posted from it, so notify handling
     * never runs inside the poster's call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMQTTTNotify(MQTTEvent event) {
        final int type;
        // A message that is not JSON or has no integer "type" is logged and dropped before any
        // handler sees it.
        try {
            final JSONObject jb = new JSONObject(event.getMessage());
            type = jb.getInt("type");
        } catch (JSONException e) {
            Log.e(TAG, "onMQTTTNotify exception", e);
            return;
        }

        // Handlers see every parsed message, including token-invalid ones, before the built-in
        // handling below.
        final List<INotifyHandler> notifyHandlers = new ArrayList<>(mNotifyHandlers);
        for (INotifyHandler notifyHandler : notifyHandlers) {
            notifyHandler.handleNotify(type, event);
        }

        // 0: server kicked one or more tokens
        if (type == Constants.TYPE_TOKEN_INVALID) {
            // Token-invalid messages are not relayed as events. The local session is logged out
            // (no server call, code 1, with the punish info) only if its own token is listed; for
            // tokens ["a","b"] and self token "b", it logs out once and stops at the match.
            TokenInvalidNotify notify = new Gson().fromJson(event.getMessage(), TokenInvalidNotify.class);
            String selfToken = SelfRepository.getInstance().getSelfTokenFromLocal();
            for (String item : notify.getData().getTokens()) {
                if (item.equals(selfToken)) {
                    forceLogout(false, 1, notify.getData().getPunishInfo())
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "forceLogout exception", e));
                    break;
                }
            }
            return;
        }

        // Each other known type is parsed with Gson into its notify class and posted on the
        // repository's bus. Unknown types are dropped after the handlers.
        switch (type) {
            case Constants.TYPE_EGG_REWARD:
                getEventBus().post(new Gson().fromJson(event.getMessage(), EggRewardNotify.class));
                break;
            case Constants.TYPE_CLUB_BE_REMOVED:
                getEventBus().post(new Gson().fromJson(event.getMessage(), ClubBeRemovedNotify.class));
                break;
            case Constants.TYPE_CLUB_DISMISSED:
                getEventBus().post(new Gson().fromJson(event.getMessage(), ClubDismissedNotify.class));
                break;
            case Constants.TYPE_CLUB_CREATED:
                getEventBus().post(new Gson().fromJson(event.getMessage(), ClubCreatedNotify.class));
                break;
            case Constants.TYPE_LUCKY_GIFT_REWARD:
                getEventBus().post(new Gson().fromJson(event.getMessage(), LuckyGiftRewardNotify.class));
                break;
            case Constants.TYPE_LUCKY_GIFT_POND_REWARD:
                getEventBus().post(new Gson().fromJson(event.getMessage(), LuckyGiftPondRewardNotify.class));
                break;
            case Constants.TYPE_GAME_BOX_CREATED:
                getEventBus().post(new Gson().fromJson(event.getMessage(), GameBoxCreatedNotify.class));
                break;
            case Constants.TYPE_ROOM_GIFT_SENT:
                getEventBus().post(new Gson().fromJson(event.getMessage(), RoomGiftSentNotify.class));
                break;
            case Constants.TYPE_SYSTEM_NOTICE:
                getEventBus().post(new Gson().fromJson(event.getMessage(), SystemNoticeNotify.class));
                break;
            case Constants.TYPE_CYCLE_SYSTEM_NOTICE_CHANGED:
                getEventBus().post(new Gson().fromJson(event.getMessage(), CycleSystemNoticeChangedNotify.class));
                break;
            case Constants.TYPE_BLACK_TO_LIST_OPERATED:
                // A parse failure here is printed and nothing is posted for this message.
                try {
                    final BlackOPTEvent notify = new Gson().fromJson(event.getMessage(), BlackOPTEvent.class);
                    getEventBus().post(notify);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Constants.TYPE_USER_LEVEL_CHANGED:
                final UserLevelChangedNotify userLevelChangedNotify =
                        new Gson().fromJson(event.getMessage(), UserLevelChangedNotify.class);
                // Writes the new level into the cached self user and saves it. The notify is
                // posted in doFinally, so listeners get it after the save whether it succeeds or
                // fails. Without a local self user it is posted at once.
                final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (selfUser != null) {
                    selfUser.setLevel(userLevelChangedNotify.getData().getLevel());
                    UserInfoProxy.getInstance()
                            .addOrUpdateList(Collections.singletonList(selfUser))
                            .doFinally(() -> getEventBus().post(userLevelChangedNotify))
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "update self userInfo exception", e));
                } else {
                    getEventBus().post(userLevelChangedNotify);
                }
                break;
            case Constants.TYPE_USER_CHARM_LEVEL_CHANGED:
                final UserCharmLevelChangedNotify userCharmLevelChangedNotify =
                        new Gson().fromJson(event.getMessage(), UserCharmLevelChangedNotify.class);
                final TUser selfUser2 = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (selfUser2 != null) {
                    // Same pattern as the level change, applied to the charm level.
                    selfUser2.setCharmLvl(userCharmLevelChangedNotify.getData().getLevel());
                    UserInfoProxy.getInstance()
                            .addOrUpdateList(Collections.singletonList(selfUser2))
                            .doFinally(() -> getEventBus().post(userCharmLevelChangedNotify))
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "update self userInfo exception", e));
                } else {
                    getEventBus().post(userCharmLevelChangedNotify);
                }
                break;
            case Constants.TYPE_MO_LIAO_MQTT_REPORT_SECURITY_TOKEN:
                MoLiaoMQTTReportSecurityTokenNotify moLiaoMQTTReportSecurityTokenNotify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTReportSecurityTokenNotify.class);
                // Posted as a ReportSecurityTokenEvent carrying only the biz id, not as the raw
                // notify.
                getEventBus().post(new ReportSecurityTokenEvent(moLiaoMQTTReportSecurityTokenNotify.getData().getBizId()));
                break;
            case Constants.TYPE_MO_LIAO_MQTT_PROMPT:
                MoLiaoMQTTPromptNotify promptNotify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTPromptNotify.class);
                getEventBus().post(promptNotify);
                break;

            default:
                break;
        }
    }

    /**
     * Has no body. Calling it loads the class but does not create the singleton.
     */
    public static void initHt() {}
}
