package com.evdarex.centralhub.services;

import io.reactivex.Single;

/**
 * Install state: whether this is a first install and the version code recorded last time.
 */
public interface IInstallHelper {

    /**
     * 用于判断应用是否为第一次安装，这里的第一次安装并不是说应用安装一次后续不再触发
     * 如果用户删除了应用数据、删除了应用再重新御载再安装等操作都会触发，该标识有效期有限
     *
     * @return 是否为第一次安装。
     */
    boolean isFirstInstall();

    /**
     * 获取上次安装后写入的版本号
     *
     * @return 上次安装时的版本号
     */
    int getLastInstallCode();

    /**
     * 执行安装
     *
     * @return Single<Boolean>
     */
    Single<Boolean> install();
}
