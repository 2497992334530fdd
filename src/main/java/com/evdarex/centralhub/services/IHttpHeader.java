/*
 * Contract for setting a device-ID request header, reporting success as a Single.
 */
package com.evdarex.centralhub.services;

import io.reactivex.Single;

public interface IHttpHeader {

    /**
     * 设置设备ID（设备码？安全码）
     *
     * @return Single<Boolean>
     */
    Single<Boolean> setDeviceIdHeader();
}
