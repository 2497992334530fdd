/*
 * Keeps the medal configuration in memory, persisted as Gson JSON in MMKV and loaded once when the
 * singleton is created. setData replaces it and rewrites storage unless given the very same
 * object.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoMedalConfigProxy extends BaseProxy {
    private static volatile MoLiaoMedalConfigProxy sInstance;
    private ConfigBean mData;

    private MoLiaoMedalConfigProxy() {
        restore();
    }

    public static MoLiaoMedalConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoMedalConfigProxy();
        }
        return sInstance;
    }

    public void setData(ConfigBean data) {
        // Identity comparison only; equal content in a new object is still saved.
        if (mData == data) {
            return;
        }
        mData = data;
        save();
    }

    public ConfigBean getData() {
        return mData;
    }

    private void restore() {
        String jsonStr = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_medal_config");
        if (jsonStr != null) {
            mData = new Gson().fromJson(jsonStr, ConfigBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_medal_config", new Gson().toJson(mData));
    }
}
