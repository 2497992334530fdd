/*
 * Caches the privilege ConfigsBean in memory. It is loaded from MMKV when the singleton is first
 * created, and each new value is written back to MMKV and announced with
 * PrivilegeConfigChangedEvent, all under mDataLock.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class PrivilegeConfigProxy extends BaseProxy {
    private static volatile PrivilegeConfigProxy sInstance;
    private ConfigsBean mData;
    private final Object mDataLock = new Object();

    private PrivilegeConfigProxy() {
        restore();
    }

    public static PrivilegeConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (PrivilegeConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new PrivilegeConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(ConfigsBean data) {
        synchronized (mDataLock) {
            // A reference check: passing back the same object after changing it is neither saved
            // nor posted, while a distinct but equal object is.
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new PrivilegeConfigChangedEvent(mData));
        }
    }

    public ConfigsBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore() {
        // No default value is passed here, so getData can return null while nothing has been
        // stored yet.
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_privilege_config", ConfigsBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_privilege_config", mData);
    }
}
