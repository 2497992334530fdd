/*
 * Reports registration and login to the TrackingIO SDK, holding them back until the SDK has been
 * initialised. enable turns debug mode off and initialises at once if privacy is already agreed;
 * otherwise it waits for the privacy-agreed event. It then subscribes to the verify repository's
 * events. Initialisation gathers device ids, passes the OAID with the app key and channel to the
 * SDK, and after a 5-second timer marks the manager ready and flushes queued events. Register and
 * login events are queued in arrival order, and checkReportEvent sends them once the manager is
 * ready.
 */
package com.evdarex.sliao.manager;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDeviceId;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.RegisterEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * TrackingIO数据上报
 */
public class TrackingIOManager {
    private static TrackingIOManager sInstance;

    /**
     * Stays false until the timer after initialisation fires. Until then, events only queue up.
     */
    private boolean isReady = false;
    /**
     * Holds RegisterEvent and LoginEventWrapper objects in arrival order. It is only touched on
     * the main thread, from MAIN-mode handlers and from a timer created on the main thread.
     */
    private final List<Object> events = new LinkedList<>();

    public static TrackingIOManager getInstance() {
        if(sInstance == null) {
            sInstance = new TrackingIOManager();
        }
        return sInstance;
    }

    /**
     * Registers nothing, so enable must be called before any event is handled.
     */
    private TrackingIOManager() {

    }

    public void enable() {
        Tracking.setDebugMode(false);
        if(CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            // The privacy bus is joined only while agreement is still pending.
            CommonRepository.getInstance().getEventBus().register(this);
        }
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    private void initThirdAfterPrivacyAgreed() {
        IDeviceId deviceIdGetter = CentralHub.getService(IDeviceId.class);
        // Each id falls back to an empty string on error, so one failing source does not fail the
        // zip. Only the OAID is used below.
        Single.zip(
                deviceIdGetter.getOAID().onErrorReturnItem(""),
                deviceIdGetter.getIMEI().onErrorReturnItem(""),
                deviceIdGetter.getAndroidId().onErrorReturnItem(""),
                deviceIdGetter.getMac().onErrorReturnItem(""),
                (oaid, imei, androidId, mac) -> new Object[]{oaid, imei, androidId, mac})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(arr -> {
                    String oaid = (String) arr[0];

                    //初始化
                    LocalConfigBean localConfig = CentralHub.getService(IConfigProvider.class).getLocalConfig();
                    InitParameters initParameters = new InitParameters();
                    initParameters.appKey = localConfig.getTrackingIO().getAppKey();
                    initParameters.channelId = localConfig.getChannelCode();
                    // An empty OAID is passed to the SDK as null.
                    initParameters.oaid = TextUtils.isEmpty(oaid) ? null : oaid;
                    Tracking.initWithKeyAndChannelId(Utils.getApp(), initParameters);

                    //延时后标记就绪并上报缓存的事件
                    new CountDownTimer(5000, 5000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            isReady = true;
                            checkReportEvent();
                        }
                    }.start();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Before the manager is ready, the flush call below returns at once and the event just stays
     * queued.
     */
    private void addEvent(Object event) {
        events.add(event);
        checkReportEvent();
    }

    private void checkReportEvent() {
        if(!isReady || events.isEmpty()) {
            return;
        }
        // Types other than the two handled here are skipped, and the whole queue is cleared after
        // one pass.
        for(Object event : events) {
            if(event instanceof RegisterEvent) {
                RegisterEvent e = (RegisterEvent) event;
                Tracking.setRegisterWithAccountID(String.valueOf(e.getUserId()));
            } else if(event instanceof LoginEventWrapper) {
                LoginEventWrapper e = (LoginEventWrapper) event;
                Tracking.setLoginSuccessBusiness(String.valueOf(e.getUserId()));
            }
        }
        events.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegister(RegisterEvent event) {
        addEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // A login with no local self user is dropped. Otherwise, the user id is read now, at login
        // time, rather than when the queue is flushed.
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if(user == null) {
            return;
        }
        addEvent(new LoginEventWrapper(user.getUserId()));
    }

    /**
     * Carries the logged-in user's id so that the queue can tell a login apart from a
     * RegisterEvent.
     */
    private static final class LoginEventWrapper {
        private final long userId;

        private LoginEventWrapper(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }
    }
}
