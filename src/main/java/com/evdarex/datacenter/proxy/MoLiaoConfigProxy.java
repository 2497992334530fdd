/*
 * Holds the hall config in memory, persisted as Gson JSON in MMKV, and announces each replacement
 * with a MoLiaoConfigChangedEvent carrying the old and new values. setData and getData both lock
 * mDataLock, so the save and the event of one change finish before another setData starts.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoConfigProxy extends BaseProxy {
    private static volatile MoLiaoConfigProxy sInstance;
    private ConfigBean mData;
    private final Object mDataLock = new Object();

    private MoLiaoConfigProxy() {
        restore();
    }

    public static MoLiaoConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(ConfigBean data) {
        synchronized (mDataLock) {
            // The previous value is kept for the event so subscribers can compare; passing the
            // current reference returns before any save or event.
            ConfigBean old = mData;
            if (old == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new MoLiaoConfigChangedEvent(old, mData));
        }
    }

    public ConfigBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore() {
        String jsonStr = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_config");
        // With no stored string the config stays null until setData is called.
        if (jsonStr != null) {
            mData = new Gson().fromJson(jsonStr, ConfigBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_config", new Gson().toJson(mData));
    }
}
