/*
 * Provides the four device identifiers as RxJava Singles by delegating each one to its own helper
 * singleton (OAIDUtil, IMEIHelper, AndroidIdHelper, MacHelper); it keeps no state, and the
 * crash-report and HTTP-header setups zip the four together.
 */
package com.evdarex.common.services;

import com.evdarex.centralhub.services.IDeviceId;
import com.evdarex.common.utils.AndroidIdHelper;
import com.evdarex.common.utils.IMEIHelper;
import com.evdarex.common.utils.MacHelper;
import com.evdarex.common.utils.OAIDUtil;

import io.reactivex.Single;

public class DeviceIdImpl implements IDeviceId {
    private static DeviceIdImpl sInstance;

    private DeviceIdImpl() {

    }

    public static DeviceIdImpl getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceIdImpl();
        }
        return sInstance;
    }

    @Override
    public Single<String> getOAID() {
        return OAIDUtil.getInstance().getOAID();
    }

    @Override
    public Single<String> getIMEI() {
        return IMEIHelper.getInstance().getIMEI();
    }

    @Override
    public Single<String> getAndroidId() {
        return AndroidIdHelper.getInstance().getAndroidId();
    }

    @Override
    public Single<String> getMac() {
        return MacHelper.getInstance().getMac();
    }
}
