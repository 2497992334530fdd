/*
 * Lazily created singleton that keeps the API config bean in memory and mirrors it to MMKV as
 * JSON. The constructor reloads it, so the last saved value survives a restart. setData saves and
 * then posts ApiConfigChangedEvent, and getData and setData share the instance monitor.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public final class ApiConfigProxy extends BaseProxy {
    private static volatile ApiConfigProxy sInstance;
    private ConfigBean mData;

    private ApiConfigProxy() {
        restore();
    }

    public static ApiConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (ApiConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new ApiConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public synchronized void setData(ConfigBean data) {
        if (mData == data) {
            return;
        }
        mData = data;
        // Null is persisted too: Gson writes the text null, which restore later parses back to
        // null.
        save();
        getEventBus().post(new ApiConfigChangedEvent(mData));
    }

    public synchronized ConfigBean getData() {
        return mData;
    }

    private void restore() {
        String str = MMKVUtil.getMMKV().decodeString("data_center_api_config");
        if (str != null) {
            mData = new Gson().fromJson(str, ConfigBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_api_config", new Gson().toJson(mData));
    }
}
