/*
 * Keeps the chat-setting config in memory and persists it to MMKV as a Parcelable under a fixed
 * key, not as JSON, so ConfigBean must be Parcelable. The constructor restores it, and setData
 * stores any object that is not the same reference as the current one.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoChatSettingConfigProxy extends BaseProxy {
    private static volatile MoLiaoChatSettingConfigProxy sInstance;
    private ConfigBean mData;

    private MoLiaoChatSettingConfigProxy() {
        restore();
    }

    public static MoLiaoChatSettingConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoChatSettingConfigProxy();
        }
        return sInstance;
    }

    public void setData(ConfigBean data) {
        // Identity check only; an equal but distinct object is saved again.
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
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_mo_liao_chat_setting_config", ConfigBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_chat_setting_config", mData);
    }
}
