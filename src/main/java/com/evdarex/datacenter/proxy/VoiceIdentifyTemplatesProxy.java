/*
 * Holds the current TemplatesBean in memory and posts a VoiceIdentifyTemplatesChangedEvent
 * whenever setData receives a different instance. Unlike the config proxies, it has no restore or
 * save step, so getData returns null until setData runs.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.VoiceIdentifyTemplatesChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean;

public class VoiceIdentifyTemplatesProxy extends BaseProxy {
    private static volatile VoiceIdentifyTemplatesProxy sInstance = null;

    public static VoiceIdentifyTemplatesProxy getInstance() {
        if (sInstance == null) {
            synchronized (VoiceIdentifyTemplatesProxy.class) {
                if (sInstance == null) {
                    sInstance = new VoiceIdentifyTemplatesProxy();
                }
            }
        }
        return sInstance;
    }


    private final Object mDataLock = new Object();
    private TemplatesBean mData;

    private VoiceIdentifyTemplatesProxy() {

    }

    public void setData(TemplatesBean data) {
        synchronized (mDataLock) {
            // Passing the same instance again is ignored, so no event is posted.
            if (mData == data) {
                return;
            }
            mData = data;
            getEventBus().post(new VoiceIdentifyTemplatesChangedEvent(mData));
        }
    }

    public TemplatesBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }
}
