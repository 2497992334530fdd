/*
 * Holds the intimacy level configuration in memory and persists it as Gson JSON in MMKV under a
 * fixed key. The first getInstance call restores it, and each setData with a different object
 * overwrites the stored JSON.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoIntimacyLevelConfigProxy extends BaseProxy {
    private static MoLiaoIntimacyLevelConfigProxy sInstance;
    private LevelConfigBean mData;

    private MoLiaoIntimacyLevelConfigProxy() {
        restore();
    }

    public static MoLiaoIntimacyLevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoIntimacyLevelConfigProxy();
        }
        return sInstance;
    }

    public void setData(LevelConfigBean data) {
        // The check is by identity, so an equal but new object still triggers a save.
        if (mData == data) {
            return;
        }
        mData = data;
        save();
    }

    public LevelConfigBean getData() {
        return mData;
    }

    private void restore() {
        // When no JSON was ever stored the config remains null.
        String jsonStr = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_intimacy_level_config");
        if (jsonStr != null) {
            mData = new Gson().fromJson(jsonStr, LevelConfigBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_intimacy_level_config", new Gson().toJson(mData));
    }
}
