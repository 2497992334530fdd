/*
 * Holds one level configuration in memory and mirrors it to MMKV as Gson JSON under a fixed key,
 * restoring it when the lazily created singleton is first built. Setting a different object
 * replaces it and rewrites storage.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class LevelConfigProxy extends BaseProxy {
    private static LevelConfigProxy sInstance;
    private ConfigsBean mData;

    private LevelConfigProxy() {
        restore();
    }

    public static LevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new LevelConfigProxy();
        }
        return sInstance;
    }

    public void setData(ConfigsBean data) {
        // Only reference identity is compared, so a new object with equal content is still saved.
        if (mData == data) {
            return;
        }
        mData = data;
        save();
    }

    public ConfigsBean getData() {
        return mData;
    }

    private void restore() {
        // With nothing stored the config stays null.
        String jsonStr = MMKVUtil.getMMKV().decodeString("data_center_level_config");
        if (jsonStr != null) {
            mData = new Gson().fromJson(jsonStr, ConfigsBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_level_config", new Gson().toJson(mData));
    }
}
