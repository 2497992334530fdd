/*
 * Sets up vendor push through the XG push SDK and passes its token to the TIM SDK's offline push,
 * keeping the XG account bound to the logged-in user. init runs setup at once if privacy is
 * agreed, otherwise waits for PrivacyAgreedEvent. Registration is asynchronous; on success it
 * stores the vendor token and a TIM business ID chosen by vendor type, then calls updateTimPush
 * and upsertXGPushAccounts, which onLogin also calls. Both check their own preconditions, so
 * whichever of registration or login finishes last does the binding. An app status listener resets
 * the badge and reports foreground and background to TIM.
 */
package com.evdarex.push;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Push {
    private static final String TAG = Push.class.getSimpleName();
    private static Push sInstance;
    /**
     * Set only after XG registration succeeds; account binding and clearing are skipped until
     * then.
     */
    private boolean isRegisterPushSuccess;
    private String otherPushToken;
    /**
     * -1 means no business ID is known, either before registration or when the vendor type matches
     * no case; updateTimPush does nothing while it is -1.
     */
    private int timPushBusinessId = -1;

    private Push() {
    }

    public static Push getInstance() {
        if (sInstance == null) {
            sInstance = new Push();
        }
        return sInstance;
    }

    public void init() {
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            // Defers setup until PrivacyAgreedEvent arrives; no push SDK is configured before
            // then.
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    /**
     * True on Oppo, Vivo and OnePlus ROMs as reported by RomUtils.
     */
    public boolean isPushAccessed() {
        return RomUtils.isOppo()
                || RomUtils.isVivo()
                || RomUtils.isOneplus();
    }

    private void initThirdAfterPrivacyAgreed() {
        XGPushConfig.enableDebug(Utils.getApp(), false);
        LocalConfigBean localConfig = CentralHub.getService(IConfigProvider.class).getLocalConfig();
        XGPushConfig.setOppoPushAppId(Utils.getApp(), localConfig.getOppoPush().getAppKey());
        XGPushConfig.setOppoPushAppKey(Utils.getApp(), localConfig.getOppoPush().getAppSecret());
        // Enables vendor push channels before registration, using the Oppo ID and key read from
        // local config above.
        XGPushConfig.enableOtherPush(Utils.getApp(), true);
        // Wraps the callback-based registerPush in a Single: registration starts on an io thread
        // and the result is handled on the main thread, where the event handlers also run, so the
        // fields set here are written on one thread. A failure is only logged and
        // isRegisterPushSuccess stays false.
        Single
                .create((SingleEmitter<Boolean> emitter) -> XGPushManager.registerPush(Utils.getApp(), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object o, int i) {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onFail(Object o, int i, String s) {
                        emitter.onError(new Exception("注册失败，错误码：" + i + ",错误信息：" + s));
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    isRegisterPushSuccess = true;
                    otherPushToken = XGPushConfig.getOtherPushToken(Utils.getApp());
                    // Maps the vendor XG reports to that vendor's TIM business ID from local
                    // config; a null or unlisted type leaves timPushBusinessId unchanged.
                    String otherPushType = XGPushConfig.getOtherPushType(Utils.getApp());
                    if (otherPushType != null) {
                        switch (otherPushType) {
                            case "oppo":
                                timPushBusinessId = localConfig.getTimsdk().getOppoBusinessId();
                                break;
                            case "vivo":
                                timPushBusinessId = localConfig.getTimsdk().getVivoBusinessId();
                                break;
                            case "fcm":
                                timPushBusinessId = localConfig.getTimsdk().getFcmBusinessId();
                                break;
                            case "xiaomi":
                                timPushBusinessId = localConfig.getTimsdk().getXiaomiBusinessId();
                                break;
                            case "huawei":
                                timPushBusinessId = localConfig.getTimsdk().getHwBusinessId();
                                break;
                            case "honor":
                                timPushBusinessId = localConfig.getTimsdk().getHonorBusinessId();
                                break;
                            case "meizu":
                                timPushBusinessId = localConfig.getTimsdk().getMeizuBusinessId();
                                break;
                        }
                    }
                    // Covers the case where login happened before registration finished.
                    updateTimPush();
                    upsertXGPushAccounts();
                }, e -> CentralHub.getService(ILogger.class).e(TAG, "XGPushManager.registerPush failed", e));

        // Resets the badge now if the app is already in the foreground; the listener registered
        // below handles later foreground and background changes.
        if (AppUtils.isAppForeground()) {
            XGPushConfig.resetBadgeNum(Utils.getApp());
        }
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                XGPushConfig.resetBadgeNum(Utils.getApp());
                V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        CentralHub.getService(ILogger.class).e(TAG, "doForeground失败，错误码：" + code + ",错误信息：" + desc);
                        if ("not login".equals(desc)) {//未登录
                        }
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }

            @Override
            public void onBackground(Activity activity) {
                V2TIMManager.getOfflinePushManager().doBackground(0, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        CentralHub.getService(ILogger.class).e(TAG, "doBackground失败，错误码：" + code + ",错误信息：" + desc);
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        });

        // Also registers on VerifyRepository's event bus so events posted there reach this
        // object's @Subscribe methods.
        VerifyRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    private void upsertXGPushAccounts() {
        // Needs both a successful registration and a locally stored user; otherwise it returns and
        // waits for the next call from registration or login.
        if (!isRegisterPushSuccess) {
            return;
        }
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfoFromLocal == null) {
            return;
        }
        long uid = selfUserInfoFromLocal.getUserId();
        // Binds the user ID as the XG account; the outcome is only logged.
        XGPushManager.upsertAccounts(Utils.getApp(), Collections.singletonList(new XGPushManager.AccountInfo(0, String.valueOf(uid))), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                CentralHub.getService(ILogger.class).d(TAG, "upsertAccounts成功，account为：" + uid);
            }

            @Override
            public void onFail(Object o, int i, String s) {
                CentralHub.getService(ILogger.class).e(TAG, "upsertAccounts失败，错误码：" + i + ",错误信息：" + s);
            }
        });
    }

    private void updateTimPush() {
        // Needs a vendor token, a known business ID and a logged-in TIM session; if any is missing
        // it returns, and a later login tries again.
        if (TextUtils.isEmpty(otherPushToken) || timPushBusinessId == -1 || V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            return;
        }
        V2TIMOfflinePushConfig timOfflinePushConfig = new V2TIMOfflinePushConfig(timPushBusinessId, otherPushToken);
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(timOfflinePushConfig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                CentralHub.getService(ILogger.class).v(TAG, "V2TIMManager setOfflinePushConfig success.");
            }

            @Override
            public void onError(int i, String s) {
                CentralHub.getService(ILogger.class).e(TAG, "setOfflinePushConfig失败，错误码：" + i + ",错误信息：" + s);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Covers the case where registration finished before login.
        upsertXGPushAccounts();
        updateTimPush();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Clears XG accounts only after a successful registration; the TIM offline push config and
        // stored token are left as they are.
        if (isRegisterPushSuccess) {
            XGPushManager.clearAccounts(Utils.getApp(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {

                }

                @Override
                public void onFail(Object o, int i, String s) {
                    CentralHub.getService(ILogger.class).e(TAG, "clearAccounts失败，错误码：" + i + ",错误信息：" + s);
                }
            });
        }
    }
}
