/*
 * Keeps the greet configuration in memory, saved to MMKV as Gson JSON and read back when the
 * singleton is first built. A new object passed to setData replaces it and is written straight
 * away.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoGreetConfigProxy extends BaseProxy {
    private static MoLiaoGreetConfigProxy sInstance;
    private ConfigBean mData;

    private MoLiaoGreetConfigProxy() {
        restore();
    }

    public static MoLiaoGreetConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoGreetConfigProxy();
        }
        return sInstance;
    }

    public void setData(ConfigBean data) {
        // Only the same reference is skipped; a distinct object with equal content is saved again.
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
        String jsonStr = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_greet_config");
        if (jsonStr != null) {
            mData = new Gson().fromJson(jsonStr, ConfigBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_greet_config", new Gson().toJson(mData));
    }
}
