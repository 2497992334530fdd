/*
 * Singleton cache of the charm-level config bean. The constructor restores it from MMKV JSON, and
 * setData writes it back whenever it stores a different instance. It posts no change event, so
 * readers see an update only by calling getData again.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class CharmLevelConfigProxy extends BaseProxy {
    private static CharmLevelConfigProxy sInstance;
    private ConfigsBean mData;

    private CharmLevelConfigProxy() {
        restore();
    }

    public static CharmLevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new CharmLevelConfigProxy();
        }
        return sInstance;
    }

    public void setData(ConfigsBean data) {
        // This is a reference check only: an equal but distinct bean is still stored and saved.
        if(mData == data){
            return;
        }
        mData = data;
        save();
    }

    public ConfigsBean getData() {
        return mData;
    }

    private void restore() {
        String str = MMKVUtil.getMMKV().decodeString("data_center_charm_level_config");
        if (str != null) {
            mData = new Gson().fromJson(str, ConfigsBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_charm_level_config", new Gson().toJson(mData));
    }
}
