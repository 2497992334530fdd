/*
 * Keeps one process-wide voice ConfigBean, loads it from MMKV when the singleton is first built,
 * and on each setData with a new instance writes it back under its key and then posts a
 * VoiceConfigChangedEvent. Reads and writes of the held bean go through mDataLock.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class VoiceConfigProxy extends BaseProxy {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile VoiceConfigProxy sInstance = null;

    public static VoiceConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (VoiceConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new VoiceConfigProxy();
                }
            }
        }
        return sInstance;
    }


    private final Object mDataLock = new Object();
    private ConfigBean mData;

    private VoiceConfigProxy() {
        restore();
    }

    public void setData(ConfigBean data) {
        synchronized (mDataLock) {
            // This is a reference comparison, so only the very same instance is skipped; an equal
            // but distinct bean is still saved and announced.
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new VoiceConfigChangedEvent(mData));
        }
    }

    public ConfigBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore() {
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_voice_config", ConfigBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_voice_config", mData);
    }
}
