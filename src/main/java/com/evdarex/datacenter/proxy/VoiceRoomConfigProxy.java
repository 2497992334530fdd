/*
 * A lazily built singleton that restores the room ConfigBean from MMKV on construction. Each
 * setData with a new instance then persists the bean and posts a VoiceRoomConfigChangedEvent, all
 * under mDataLock.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class VoiceRoomConfigProxy extends BaseProxy {
    private static volatile VoiceRoomConfigProxy sInstance = null;

    public static VoiceRoomConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomConfigProxy();
                }
            }
        }
        return sInstance;
    }


    private final Object mDataLock = new Object();
    private ConfigBean mData;

    private VoiceRoomConfigProxy() {
        // Restoring in the constructor means getData returns the last saved bean from the first
        // getInstance call, with no separate load step.
        restore();
    }

    public void setData(ConfigBean data) {
        synchronized (mDataLock) {
            if (mData == data) {
                return;
            }
            mData = data;
            // Saving comes before posting, so a subscriber that reads storage sees the new value.
            // The key differs from the voice config key, so the two beans do not overwrite each
            // other.
            save();
            getEventBus().post(new VoiceRoomConfigChangedEvent(mData));
        }
    }

    public ConfigBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore() {
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_voice_room_config", ConfigBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_voice_room_config", mData);
    }
}
