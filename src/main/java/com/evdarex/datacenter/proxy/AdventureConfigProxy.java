/*
 * Process-wide holder for two template configurations, real voice and adventure. Each has its own
 * lock, so an update to one never waits on the other. Setters store the new bean and post an
 * AdventureConfigChangedEvent tagged with the slot that changed. Getters return the current bean,
 * which is null until it is first set.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;

public class AdventureConfigProxy extends BaseProxy {
    private static volatile AdventureConfigProxy sInstance;
    private TemplatesBean mDataRealVoice;
    private TemplatesBean mDataAdventure;
    private final Object mDataRealVoiceLock = new Object();
    private final Object mDataAdventureLock = new Object();

    private AdventureConfigProxy() {
    }

    public static AdventureConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (AdventureConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new AdventureConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setRealVoice(TemplatesBean dataRealVoice) {
        synchronized (mDataRealVoiceLock) {
            // This is an identity comparison, not equals. A new bean with identical contents still
            // replaces the old one and posts an event, while passing the same instance again does
            // nothing.
            if (mDataRealVoice == dataRealVoice) {
                return;
            }
            mDataRealVoice = dataRealVoice;
            // type 0: real voice
            getEventBus().post(new AdventureConfigChangedEvent(0, mDataRealVoice));
        }
    }

    public TemplatesBean getRealVoice() {
        synchronized (mDataRealVoiceLock) {
            return mDataRealVoice;
        }
    }

    public void setAdventure(TemplatesBean dataAdventure) {
        synchronized (mDataAdventureLock) {
            if (mDataAdventure == dataAdventure) {
                return;
            }
            // The event is posted while the lock is held, so two concurrent setters post in the
            // same order in which they stored their beans.
            mDataAdventure = dataAdventure;
            // type 1: adventure
            getEventBus().post(new AdventureConfigChangedEvent(1, mDataAdventure));
        }
    }

    public TemplatesBean getAdventure() {
        synchronized (mDataAdventureLock) {
            return mDataAdventure;
        }
    }
}
