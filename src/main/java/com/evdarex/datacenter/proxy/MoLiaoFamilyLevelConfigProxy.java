/*
 * Holds the family level configuration in memory and mirrors it to MMKV as Gson JSON under a fixed
 * key. The singleton restores it on first creation, and setData rewrites storage whenever a
 * different object is given.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoFamilyLevelConfigProxy extends BaseProxy {
    private static MoLiaoFamilyLevelConfigProxy sInstance;
    private LevelConfigBean mData;

    private MoLiaoFamilyLevelConfigProxy() {
        restore();
    }

    public static MoLiaoFamilyLevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoFamilyLevelConfigProxy();
        }
        return sInstance;
    }

    public void setData(LevelConfigBean data) {
        // Reference comparison only; an equal copy is still saved.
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
        // A missing key leaves mData null, so getData returns null until data is set.
        String jsonStr = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_family_level_config");
        if (jsonStr != null) {
            mData = new Gson().fromJson(jsonStr, LevelConfigBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_family_level_config", new Gson().toJson(mData));
    }
}
