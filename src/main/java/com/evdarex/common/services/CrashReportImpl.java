/*
 * Sets up crash reporting only once the user has agreed to the privacy terms, then attaches device
 * identifiers as extra crash data. The constructor either initializes at once or registers on the
 * shared event bus and waits for PrivacyAgreedEvent, whose main-thread handler runs the same
 * setup. Setup configures the crash-reporting SDK from the local config (channel and app ID), then
 * collects four identifiers in parallel and stores each non-empty one through putUserData.
 * setUserId, putUserData and postCatchedException forward directly to the SDK's static calls.
 */
package com.evdarex.common.services;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ICrashReport;
import com.evdarex.centralhub.services.IDeviceId;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrashReportImpl implements ICrashReport {
    private static CrashReportImpl sInstance;

    /**
     * The consent check decides timing: SDK init and identifier reads do not run before consent,
     * so until then the instance only listens for the consent event.
     */
    private CrashReportImpl() {
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    public static CrashReportImpl getInstance() {
        if (sInstance == null) {
            sInstance = new CrashReportImpl();
        }
        return sInstance;
    }

    @Override
    public void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }

    @Override
    public void putUserData(String key, String value) {
        CrashReport.putUserData(Utils.getApp(), key, value);
    }

    @Override
    public void postCatchedException(Throwable e) {
        CrashReport.postCatchedException(e);
    }

    /**
     * The user strategy is filled with device ID, model and channel before initCrashReport, so
     * those values are already in place when the SDK starts; the channel code and app ID both come
     * from the local config provider.
     */
    private void initThirdAfterPrivacyAgreed() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(Utils.getApp());
        strategy.setDeviceID(DeviceUtils.getUniqueDeviceId());
        strategy.setDeviceModel(DeviceUtils.getModel());
        Log.e("当前异常","initThirdAfterPrivacyAgreed:"+strategy.toString());
        LocalConfigBean config = CentralHub.getService(IConfigProvider.class).getLocalConfig();
        strategy.setAppChannel(config.getChannelCode());
        CrashReport.initCrashReport(Utils.getApp().getApplicationContext(), config.getBugly().getAppId(), false, strategy);
        IDeviceId deviceId = CentralHub.getService(IDeviceId.class);
        // Each identifier source maps its error to an empty string, so one failing lookup cannot
        // fail the zip; the zip waits for all four and bundles them into an array in OAID, IMEI,
        // Android ID, MAC order, which the casts below rely on.
        Single.zip(
                deviceId.getOAID().onErrorReturnItem(""),
                deviceId.getIMEI().onErrorReturnItem(""),
                deviceId.getAndroidId().onErrorReturnItem(""),
                deviceId.getMac().onErrorReturnItem(""),
                (oaid, imei, androidId, mac) -> new Object[]{oaid, imei, androidId, mac}
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(values -> {
                            String oaid = (String) values[0];
                            String imei = (String) values[1];
                            String androidId = (String) values[2];
                            String mac = (String) values[3];
                            // An empty string means the lookup failed or returned nothing; that
                            // key is simply not written, so crash data may carry any subset of the
                            // four.
                            if (!TextUtils.isEmpty(oaid)) {
                                putUserData("OAID", oaid);
                            }
                            if (!TextUtils.isEmpty(imei)) {
                                putUserData("IMEI", imei);
                            }
                            if (!TextUtils.isEmpty(androidId)) {
                                putUserData("AndroidId", androidId);
                            }
                            if (!TextUtils.isEmpty(mac)) {
                                putUserData("MAC", mac);
                            }
                        },
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Only reached when the constructor registered, i.e. consent was missing at construction time;
     * it runs the same setup the constructor would otherwise have run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed();
    }
}
