package com.evdarex.centralhub.services;

import io.reactivex.Single;

/**
 * Each identifier is delivered asynchronously as a Single.
 */
public interface IDeviceId {

    /**
     * 获取Android Id
     *
     * @return 返回Android Id
     */
    Single<String> getAndroidId();

    /**
     * 获取IMEI
     *
     * @return 返回IMEI
     */
    Single<String> getIMEI();

    /**
     * 获取加密后的Mac地址
     *
     * @return 返回加密后的Mac地址
     */
    Single<String> getMac();

    /**
     * 获取OAID
     *
     * @return OAID
     */
    Single<String> getOAID();

}
