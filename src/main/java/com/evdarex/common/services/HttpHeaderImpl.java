/*
 * Adds device identifiers to the shared HTTP headers once privacy consent exists, and lets callers
 * wait until that is done. A three-value state (not set, setting, set) plus a list of pending
 * emitters coordinates this: setDeviceIdHeader queues a caller while work is pending and starts
 * the work if nothing has started, and checkSet runs at most one identifier lookup at a time,
 * resolving every queued caller when it ends. The constructor either starts right after consent or
 * waits on the event bus for PrivacyAgreedEvent.
 */
package com.evdarex.common.services;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.DeviceUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDeviceId;
import com.evdarex.centralhub.services.IHttpHeader;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HttpHeaderImpl implements IHttpHeader {
    private static final int STATE_NOT_SET = 0;
    private static final int STATE_SETTING = 1;
    private static final int STATE_SET = 2;
    @IntDef({STATE_NOT_SET, STATE_SETTING, STATE_SET})
    @Retention(RetentionPolicy.SOURCE)
    private @interface State {}

    private static HttpHeaderImpl sInstance;
    /**
     * Moves from NOT_SET to SETTING when a lookup starts, to SET on success, and back to NOT_SET
     * on failure so a later request can retry.
     */
    private @State int state = STATE_NOT_SET;
    /**
     * Callers waiting for the headers; emptied each time a lookup finishes, whether it succeeded
     * or failed.
     */
    private final List<SingleEmitter<Boolean>> emitters = new LinkedList<>();

    private HttpHeaderImpl() {
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    public static HttpHeaderImpl getInstance() {
        if (sInstance == null) {
            sInstance = new HttpHeaderImpl();
        }
        return sInstance;
    }

    @Override
    public Single<Boolean> setDeviceIdHeader() {
        // Runs on the main thread, where the lookup callbacks also observe, so the state check and
        // queue updates happen on that one thread. Without consent a NOT_SET caller is queued but
        // checkSet does nothing, so it waits until consent triggers the lookup.
        return Single.<Boolean>create(emitter -> {
            switch (state){
                case STATE_NOT_SET:{
                    emitters.add(emitter);
                    checkSet();
                    break;
                }
                case STATE_SETTING:{
                    emitters.add(emitter);
                    break;
                }
                case STATE_SET:{
                    emitter.onSuccess(true);
                    break;
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private void initThirdAfterPrivacyAgreed() {
        // The machineCode header is set synchronously here, before the asynchronous lookup for the
        // other four headers starts.
        String imei = DeviceUtils.getUniqueDeviceId();
        DataCenter.getInstance().putHttpHeader("machineCode",imei);
        checkSet();
    }

    private void checkSet(){
        // Prevents a second lookup while one is running or after success, and prevents reading
        // identifiers before consent.
        if(CommonRepository.getInstance().isPrivacyAgreed() && state==STATE_NOT_SET){
            state=STATE_SETTING;
            IDeviceId deviceId = CentralHub.getService(IDeviceId.class);
            // Same error-to-empty-string mapping as the crash setup, so the zip succeeds even when
            // single lookups fail; a header is added only for a non-empty value.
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
                                if (!TextUtils.isEmpty(oaid)) {
                                    DataCenter.getInstance().putHttpHeader("OAID",oaid);
                                }
                                if (!TextUtils.isEmpty(imei)) {
                                    DataCenter.getInstance().putHttpHeader("IMEI",imei);
                                }
                                if (!TextUtils.isEmpty(androidId)) {
                                    DataCenter.getInstance().putHttpHeader("androidid",androidId);
                                }
                                if (!TextUtils.isEmpty(mac)) {
                                    DataCenter.getInstance().putHttpHeader("mac",mac);
                                }
                                state = STATE_SET;
                                // The queue is copied and then cleared before notifying, so the
                                // loop walks a fixed list even if a callback reaches this object
                                // again.
                                List<SingleEmitter<Boolean>> list = new ArrayList<>(emitters);
                                emitters.clear();
                                for(SingleEmitter<Boolean> emitter:list){
                                    emitter.onSuccess(true);
                                }
                            },
                            throwable -> {
                                // Failure resets to NOT_SET and fails every waiting caller with
                                // the same throwable; the next setDeviceIdHeader call starts a
                                // fresh attempt.
                                state = STATE_NOT_SET;
                                List<SingleEmitter<Boolean>> list = new ArrayList<>(emitters);
                                emitters.clear();
                                for(SingleEmitter<Boolean> emitter:list){
                                    emitter.onError(throwable);
                                }
                            });
        }
    }

    /**
     * Reached only when the constructor registered for lack of consent; it sets machineCode and
     * starts the lookup, which resolves any callers queued before consent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed();
    }
}
