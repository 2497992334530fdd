/*
 * Caches the ServerConfigBean. At first creation it is restored from JSON stored in MMKV, or taken
 * from IConfigProvider's local config when nothing is stored. setData saves the new value and
 * posts ServerConfigChangedEvent under mDataLock, and getData reads under the same lock.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.utils.MMKVUtil;

public final class ServerConfigProxy extends BaseProxy {
    private static volatile ServerConfigProxy sInstance;
    private ServerConfigBean mData;
    private final Object mDataLock = new Object();

    private ServerConfigProxy() {
        restore();
    }

    public static ServerConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (ServerConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new ServerConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(ServerConfigBean data) {
        synchronized (mDataLock) {
            // A reference check, so changing the current object and passing it back is neither
            // saved nor posted.
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new ServerConfigChangedEvent(mData));
        }
    }

    public ServerConfigBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_server_config");
        if (json != null) {
            Gson gson = new Gson();
            mData = gson.fromJson(json, ServerConfigBean.class);
        } else {
            // This fallback is not written to MMKV here, so until setData runs each cold start
            // reads the local config again.
            mData = CentralHub.getService(IConfigProvider.class).getLocalConfig().getServerConfig();
        }
    }

    private void save() {
        Gson gson = new Gson();
        MMKVUtil.getMMKV().encode("data_center_server_config", gson.toJson(mData));
    }
}
