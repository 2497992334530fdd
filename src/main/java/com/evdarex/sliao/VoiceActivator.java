/*
 * Activates the device with the server once, retrying up to three times with growing delays and
 * keeping the remaining count in MMKV so it survives restarts. Activation starts only when the
 * device-id header is ready and setHttpReady(true) has been called, in either order; checkActivate
 * fires once when both hold. Each failure of CommonRepository.activate goes back through
 * checkRetry.
 */
package com.evdarex.sliao;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IHttpHeader;
import com.evdarex.centralhub.services.IInstallHelper;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.util.MMKVUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 激活设备
 */
public class VoiceActivator {
    private static final int MAX_RETRY_TIME = 3;
    private static VoiceActivator sInstance;
    private boolean isActivatedStarted = false;
    private boolean isDeviceIdReady;
    private boolean isHttpReady;
    private int restRetryTime;

    /**
     * Lazily creates the single instance on first use; the constructor then starts waiting for the
     * device-id header.
     */
    public static VoiceActivator getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceActivator();
        }
        return sInstance;
    }

    private VoiceActivator() {
        // A stored value of 0 is ambiguous: either retries were used up or activation succeeded,
        // or nothing was stored yet; only a first install then receives the three tries.
        restRetryTime = MMKVUtil.getMMKV().decodeInt("app_activate_rest_retry_time");
        if (restRetryTime == 0) {
            if (CentralHub.getService(IInstallHelper.class).isFirstInstall()) {
                setRestRetryTime(MAX_RETRY_TIME);
            }
        }

        // The flag is set on the main thread, the same thread on which callers are expected to
        // call setHttpReady, so both flags are changed there.
        CentralHub.getService(IHttpHeader.class).setDeviceIdHeader()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> {
                    isDeviceIdReady = true;
                    checkActivate();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    public void setHttpReady(boolean httpReady) {
        isHttpReady = httpReady;
        checkActivate();
    }

    private void checkActivate() {
        // isActivatedStarted makes the retry chain start once, even if setHttpReady is called
        // again later.
        if (!isActivatedStarted && isDeviceIdReady && isHttpReady) {
            isActivatedStarted = true;
            checkRetry();
        }
    }

    private void activate(long delay) {
        Single.timer(delay, TimeUnit.MILLISECONDS)
                .flatMap(aLong -> CommonRepository.getInstance().activate())
                .subscribe(activated -> {
                    // Success sets the count to 0, so no later launch tries again.
                    setRestRetryTime(0);
                }, it -> {
                    it.printStackTrace();
                    // After a failure, checkRetry schedules the next try or stops once the count
                    // is 0.
                    checkRetry();
                });
    }

    private void checkRetry() {
        if (restRetryTime > 0) {
            // first attempt runs at once, later ones back off exponentially
            int curRetryTime = MAX_RETRY_TIME - restRetryTime;
            // With three tries: remaining 3 gives step 0 and delay 0, remaining 2 gives step 1 and
            // 2000 ms, remaining 1 gives step 2 and 4000 ms.
            long delayTime = curRetryTime == 0 ? 0 : (long) (Math.pow(2, curRetryTime) * 1000);
            // The count is lowered before the request, so a process killed during a try still uses
            // up that try.
            setRestRetryTime(restRetryTime - 1);
            activate(delayTime);
        }
    }

    private void setRestRetryTime(int restRetryTime) {
        // Writes to MMKV only when the value changes, which avoids needless disk writes.
        if (this.restRetryTime != restRetryTime) {
            this.restRetryTime = restRetryTime;
            MMKVUtil.getMMKV().encode("app_activate_rest_retry_time", restRetryTime);
        }
    }
}
