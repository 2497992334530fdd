/*
 * Lazily created singleton that initializes the WatchMan security SDK once the user has agreed to
 * privacy, retrying failed inits with growing delays. On request it fetches a device token and
 * sends it to the server verify API. The constructor either initializes at once or registers on
 * CommonRepository's bus to wait for PrivacyAgreedEvent. It also registers on VerifyRepository's
 * bus so its @Subscribe handlers can get events there. isInitSuccess gates token reporting:
 * ReportSecurityTokenEvent is ignored until an init callback has returned code 200.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.netease.mobsec.WatchMan;
import com.netease.mobsec.WatchManConf;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.cheating.Api;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.internal.functions.Functions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 安全SDK管理类
 **/
public class SecurityManager {
    private static final String TAG = SecurityManager.class.getSimpleName();
    private static SecurityManager sInstance;
    /**
     * Set only on the main thread from the init callback; read by onReportSecurityTokenEvent.
     */
    private boolean isInitSuccess = false;
    /**
     * Retry counter that drives the backoff delay; it stops growing at 6 and is never reset.
     */
    private int mRetryTime = 0;

    /**
     * 构造函数
     **/
    private SecurityManager() {
        // If privacy is already agreed, init runs now; otherwise it waits for onPrivacyAgreed,
        // delivered through the bus registered here.
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            CommonRepository.getInstance().getEventBus().register(this);
        }
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * 实例化manager
     */
    public static SecurityManager getInstance() {
        if (sInstance == null) {
            sInstance = new SecurityManager();
        }
        return sInstance;
    }

    /**
     * 同意隐私协议后执行
     **/
    private void initThirdAfterPrivacyAgreed() {
        // Channel code and product number both come from the local config; the product number
        // decides whether init runs at all.
        final LocalConfigBean config = CentralHub.getService(IConfigProvider.class)
                .getLocalConfig();
        final WatchManConf watchManConf = new WatchManConf();
        // 收集应用列表
        watchManConf.setCollectApk(true);
        // 收集传感器列表
        watchManConf.setCollectSensor(false);
        // 渠道
        watchManConf.setChannel(config.getChannelCode());
        final String productNumber = config.getNeteaseMobSec().getProductNumber();
        initWatchMan(productNumber, watchManConf);
    }

    /**
     * 初始化云盾，失败后重试
     **/
    private void initWatchMan(String productNumber, WatchManConf watchManConf) {
        // With no product number the SDK is never initialized, so isInitSuccess stays false and
        // token reports are skipped.
        if (StringUtils.isEmpty(productNumber)) {
            Log.i(TAG, "未启用云盾");
            return;
        }
        // The result is posted to the UI thread with zero delay so isInitSuccess and mRetryTime
        // are only touched there.
        WatchMan.init(Utils.getApp(), productNumber, watchManConf, (code, msg) -> ThreadUtils.runOnUiThreadDelayed(() -> {
            CentralHub.getService(ILogger.class).i(TAG, "NeteaseMobSec init OnResult, code = " + code + " msg = " + msg);
            if (code == 200) {
                isInitSuccess = true;
            } else {
                // 失败后按指数退避重试，最大间隔64秒
                if (mRetryTime < 6) {
                    // The counter is raised before the delay is computed: first failure waits
                    // 2^1=2 s, then 4, 8, 16, 32, and from the sixth failure on 2^6=64 s each
                    // time.
                    mRetryTime++;
                }
                ThreadUtils.runOnUiThreadDelayed(() -> initWatchMan(productNumber, watchManConf), (long) (Math.pow(2, mRetryTime) * 1000));
            }
        }, 0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSecurityTokenEvent(ReportSecurityTokenEvent event) {
        if (!isInitSuccess) {
            return;
        }
        // 3000 is passed as the token timeout; the token is sent with the event's bizId whatever
        // code comes back, and verify errors are only logged.
        WatchMan.getTokenAsync(3000, (code, msg, serverToken) -> {
            CentralHub.getService(ILogger.class).i(TAG, "NeteaseMobSec getTokenAsync OnResult, code = " + code + " msg = " + msg);
            ThreadUtils.runOnUiThread(() -> Api.verify(event.getBizId(), serverToken)
                    .subscribe(Functions.emptyConsumer(),
                            e -> Log.e(TAG, "ClientVerify exception", e)));
        });
    }
}
