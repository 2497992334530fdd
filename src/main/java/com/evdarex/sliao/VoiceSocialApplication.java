/*
 * Boots the app process. Initialization runs only in the main process, and only if no crash file
 * was written in the last four seconds. It installs crash and RxJava error handlers and registers
 * config, router and permission services with CentralHub. It then initializes storage, the HTTP
 * cache, UI, voice, data, push and recording modules, creates the manager singletons and registers
 * activity lifecycle callbacks. The one-key login, WeChat/QQ and Tencent IM SDKs start only after
 * privacy consent: at once if consent was already given, otherwise when a PrivacyAgreedEvent
 * arrives. The instance also registers with VerifyRepository's event bus and handles login and
 * logout events.
 */
package com.evdarex.sliao;

import android.app.Application;
import android.net.http.HttpResponseCache;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ICrashReport;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IRouter;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.common.Common;
import com.evdarex.common.services.permission.PermissionApplyManagerImpl;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.PathUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.ConfigUtil;
import com.evdarex.push.Push;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.manager.ForegroundServiceManager;
import com.evdarex.sliao.manager.IMErrorEventManager;
import com.evdarex.sliao.manager.IntimacyLevelUpManager;
import com.evdarex.sliao.manager.InvitationRewardManager;
import com.evdarex.sliao.manager.LaunchDialogManager;
import com.evdarex.sliao.manager.LevelChangedManager;
import com.evdarex.sliao.manager.LocalNotificationManager;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.manager.MoLiaoAutoGreetStopManager;
import com.evdarex.sliao.manager.MoLiaoMedalGottenManager;
import com.evdarex.sliao.manager.MoLiaoPromptManager;
import com.evdarex.sliao.manager.MoLiaoRechargeManager;
import com.evdarex.sliao.manager.MoLiaoServerManager;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.manager.NotificationManager;
import com.evdarex.sliao.manager.RecommendVideoCallManager;
import com.evdarex.sliao.manager.TrackingIOManager;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.manager.VoiceTaskManager;
import com.evdarex.sliao.manager.announce.system.SystemAnnouncementManager;
import com.evdarex.sliao.manager.message.top.MessageTopManager;
import com.evdarex.sliao.manager.world.WorldChatManager;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.evdarex.sliao.ui.im2.ChatController;
import com.evdarex.sliao.sdk.VoiceModule;
import com.evdarex.sliao.sdk.VoiceSDKAgora;
import com.evdarex.sliao.services.ConfigProviderImpl;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.ActivityRecorder;
import com.evdarex.sliao.util.ApplicationRecorder;
import com.evdarex.sliao.util.TUIKitSendMessageInterceptor;
import com.evdarex.sliao.util.onekeylogin.OneKeyLoginHelper;
import com.evdarex.third.Config;
import com.evdarex.third.Third;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.util.CrashCollectHandler;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.MethodCostCollector;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceSocialApplication extends Application {
    private static final String TAG = VoiceSocialApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Skip initialization right after a crash was recorded, and outside the main process.
        long delta = System.currentTimeMillis() - new File(PathUtil.getCrashFilePath()).lastModified();
        // If the crash file was modified 2 seconds ago, delta is about 2000 and all setup is
        // skipped. A missing file gives lastModified() of 0, so delta is huge and setup proceeds.
        // Processes other than the main one also skip everything.
        if (delta > 4000L && ProcessUtils.isMainProcess()) {
            // The package name is stored statically before any module below is initialized.
            ConfigUtil.PACKAGE_NAME = getApplicationContext().getPackageName();
            Log.d("设置", "设置当前包名" + ConfigUtil.PACKAGE_NAME);
            Thread.setDefaultUncaughtExceptionHandler(CrashCollectHandler.getInstance());
            // Undeliverable exceptions are errors RxJava could not hand to a subscriber. Their
            // cause is printed and logged rather than rethrown. Every other error goes to
            // debugThrow. Note that getCause() is dereferenced without a null check.
            RxJavaPlugins.setErrorHandler(throwable -> {
                if (throwable instanceof UndeliverableException) {
                    Throwable cause = throwable.getCause();
                    cause.printStackTrace();
                    CentralHub.getService(ILogger.class).e(TAG, "Undeliverable exception received", cause);
                } else {
                    CommonUtil.debugThrow(throwable);
                }
            });

            CentralHub.registerService(IConfigProvider.class, ConfigProviderImpl.getInstance());
            Log.d("本地配置", "开始配置" + CentralHub.getService(IConfigProvider.class).getClass());
            CentralHub.registerService(IRouter.class, RouterImpl.getInstance());

            // MMKV has to be initialized before any MMKV instance is opened, so this comes ahead
            // of the data and UI modules.
            MMKV.initialize(this);
            // Install the HTTP cache
            File httpCacheDir = new File(getCacheDir(), "http");
            try {
                // 128 * 1024 * 1024 = 134,217,728 bytes, so the cache is capped at 128 MiB. If
                // installation fails, the exception is only logged and startup continues without
                // an HTTP response cache.
                HttpResponseCache.install(httpCacheDir, 128 * 1024 * 1024);
            } catch (IOException e) {
                Log.w(TAG, "HttpResponseCache.install exception!", e);
            }
            SVGAParser.Companion.shareParser().init(this);

            CentralHub.registerService(IPermissionApplyManager.class, PermissionApplyManagerImpl.getInstance());

            Log.i("初始化UIKit", "初始化UIKit");
            UIKit.getInstance().init(this);

            // Agora is initialized with the app id from local config before DataCenter receives it
            // as the voice SDK. DataCenter also receives the single VoiceModule and the
            // TUIKit-backed IM SDK, with null as the last argument.
            VoiceSDKAgora voiceSDKAgora = VoiceSDKAgora.getInstance();
            voiceSDKAgora.init(CentralHub.getService(IConfigProvider.class).getLocalConfig().getAgora().getAppId());
            DataCenter.getInstance().init(Collections.singletonList(VoiceModule.getInstance()),
                    voiceSDKAgora, IMSDKTUIKit.getInstance(), null);
            // Adds the generated EventBus subscriber index to DataCenter.
            DataCenter.getInstance().addIndex(new EventBusIndex());
            Push.getInstance().init();
            Common.getInstance().init();

            // Recordings are MP3 at a 44100 Hz sample rate, saved under the record path. The
            // format, rate and directory are applied only after init.
            RecordManager recordManager = RecordManager.getInstance();
            recordManager.init(Utils.getApp(), false);
            recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
            recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(44100));
            recordManager.changeRecordDir(PathUtil.getRecordPath());

            // Managers.
            if (CentralHub.getService(IConfigProvider.class).getLocalConfig().getTrackingIO().isEnable()) {
                TrackingIOManager.getInstance().enable();
            }
            // These getInstance calls are made only to construct each singleton now; their return
            // values are discarded.
            SystemAnnouncementManager.getInstance();
            WorldChatManager.getInstance();
            MessageTopManager.getInstance();
            NotificationManager.getInstance();
            NotEnoughMoneyManager.getInstance();
            CertifyDialogManager.getInstance();
            UpgradeDialogManager.getInstance();
            MoLiaoAutoGreetStopManager.getInstance();
            ForegroundServiceManager.getInstance();
            LocalNotificationManager.getInstance();
            IMErrorEventManager.getInstance();
            VoiceActivator.getInstance();
            LoginManager.getInstance();


            // Each manager receives activity lifecycle events in this registration order.
            registerActivityLifecycleCallbacks(MoLiaoServerManager.getInstance());
            registerActivityLifecycleCallbacks(RecommendVideoCallManager.getInstance());
            registerActivityLifecycleCallbacks(VoiceTaskManager.getInstance());
            registerActivityLifecycleCallbacks(MoLiaoRechargeManager.getInstance());
            registerActivityLifecycleCallbacks(LevelChangedManager.getInstance());
            registerActivityLifecycleCallbacks(InvitationRewardManager.getInstance());
            registerActivityLifecycleCallbacks(MoLiaoMedalGottenManager.getInstance());
            registerActivityLifecycleCallbacks(LaunchDialogManager.getInstance());
            registerActivityLifecycleCallbacks(ActivityRecorder.getInstance());
            registerActivityLifecycleCallbacks(IntimacyLevelUpManager.getInstance());
            registerActivityLifecycleCallbacks(MoLiaoPromptManager.getInstance());

            // ApplicationRecorder is notified when the app moves between foreground and
            // background.
            AppUtils.registerAppStatusChangedListener(ApplicationRecorder.getInstance());
            // Apply default image.
            ImageUtil.getInstance().setDefaultAvatarResId(R.mipmap.app_tx_moren);

            // Without consent, this instance subscribes to CommonRepository's bus so that
            // onPrivacyAgreed can run the third-party setup later.
            if (CommonRepository.getInstance().isPrivacyAgreed()) {
                initThirdAfterPrivacyAgreed();
            } else {
                CommonRepository.getInstance().getEventBus().register(this);
            }

            // Registration happens on both paths, so this bus can deliver events to the @Subscribe
            // methods below.
            VerifyRepository.getInstance().getEventBus().register(this);
            Log.d("走完了初始化", "初始化完毕了~");
        }
    }

    /**
     * Initializes the third-party SDKs, which need credentials from local config. Each block logs
     * its cost from MethodCostCollector.end(), then calls start() so the next block is timed on
     * its own. The final TUIKit block ends the timer without restarting it.
     */
    private void initThirdAfterPrivacyAgreed() {
        LocalConfigBean localConfigBean = CentralHub.getService(IConfigProvider.class).getLocalConfig();

        // OneKeyLogin
        {
            OneKeyLoginHelper.getInstance().init(localConfigBean.getPhoneAuth().getAppSecret());
            CentralHub.getService(ILogger.class).v(TAG, "OneKeyLogin initialized cost: " + MethodCostCollector.getInstance().end());
            MethodCostCollector.getInstance().start();
        }

        // Third
        {
            // The WeChat app id, secret and API server and the QQ app id are copied from local
            // config into one Config for Third.
            Config config = new Config();
            config.setWeChatAppId(localConfigBean.getWeChat().getAppId());
            config.setWeChatAppSecret(localConfigBean.getWeChat().getAppSecret());
            config.setWeChatApiServer(localConfigBean.getWeChat().getApiServer());
            config.setQqAppId(localConfigBean.getQq().getAppId());
            Third.getInstance().init(config);
            CentralHub.getService(ILogger.class).v(TAG, "Third initialized cost: " + MethodCostCollector.getInstance().end());
            MethodCostCollector.getInstance().start();
        }


        //腾讯IM
        {
            // The three default config objects are set before TUIKit.init so it starts with them;
            // the send interceptor and the chat controller are installed after init.
            TUIKitConfigs configs = TUIKit.getConfigs();
            // Fresh default SDK, custom-face and general configs replace whatever the shared
            // TUIKitConfigs held.
            configs.setSdkConfig(new V2TIMSDKConfig());
            configs.setCustomFaceConfig(new CustomFaceConfig());
            configs.setGeneralConfig(new GeneralConfig());
            TUIKit.init(Utils.getApp(), localConfigBean.getTimsdk().getAppId(), configs, IMSDKTUIKit.getInstance());
            TUIKit.setSendMessageInterceptor(TUIKitSendMessageInterceptor.getInstance());
            TUIKit.setChatControllerListener(ChatController.getInstance());
            CentralHub.getService(ILogger.class).v(TAG, "TUIKIT initialized cost: " + MethodCostCollector.getInstance().end());
        }
    }

    /**
     * Runs on the main thread. It is reachable through CommonRepository's bus only when consent
     * was missing at startup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        // Third
        {
            initThirdAfterPrivacyAgreed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Reads the user's info from local storage. If none is stored, the crash-report user id is
        // left unchanged.
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo != null) {
            // The numeric user id is converted to a string for the crash reporter.
            CentralHub.getService(ICrashReport.class).setUserId(String.valueOf(selfInfo.getUserId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Codes 0 and 3 do nothing. Codes 1 and 2 show the login-outdated toast. Any other code
        // goes to debugThrow with the code in the message.
        switch (event.getCode()) {
            case 0: {
                // Nothing.
            }
            break;

            case 1:
            case 2: {
                CentralHub.getService(IToast.class)
                        .toastInfo(getString(R.string.app_login_tip_outdated));
            }
            break;

            case 3: {
                // Nothing.
            }
            break;

            default: {
                CommonUtil.debugThrow("unknown code: " + event.getCode());
            }
            break;
        }
    }
}
