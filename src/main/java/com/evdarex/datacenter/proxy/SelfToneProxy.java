/*
 * Keeps the user's ringtone list and the ringtone on/off switch in memory only. Each list change
 * posts a matching tone event so views can update single items. useTone and removeTone move the
 * in-use flag: useTone clears the first tone already in use, and removeTone falls back to the
 * first default tone when the removed one was in use. The list and the switch each have their own
 * lock, so they can change on separate threads.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.proxy.beans.ToneBean;

import java.util.ArrayList;
import java.util.List;

public class SelfToneProxy extends BaseProxy {
    private static volatile SelfToneProxy sInstance;
    private final Object mDataLock = new Object();
    private boolean isToneOpened = false;
    private final Object mOpenedLock = new Object();
    private List<ToneBean> mData = new ArrayList<>();

    private SelfToneProxy() {
    }

    public static SelfToneProxy getInstance() {
        if (sInstance == null) {
            synchronized (SelfToneProxy.class) {
                if (sInstance == null) {
                    sInstance = new SelfToneProxy();
                }
            }
        }
        return sInstance;
    }

    public void setTones(List<ToneBean> tones) {
        synchronized (mDataLock) {
            // A reference check. Afterwards the caller's list object itself is stored, so later
            // addTone or removeTone calls change that list too.
            if (mData == tones) {
                return;
            }
            mData = tones;
            getEventBus().post(new ToneSettedEvent(mData));
        }
    }

    public List<ToneBean> getTones() {
        synchronized (mDataLock) {
            // Copies the list but not the ToneBean objects, so changing a returned tone changes
            // the cached one.
            return new ArrayList<>(mData);
        }
    }

    public void addTone(ToneBean tone) {
        synchronized (mDataLock) {
            mData.add(tone);
            getEventBus().post(new ToneAddedEvent(tone));
        }
    }

    public void removeTone(long id) {
        synchronized (mDataLock) {
            int index = -1;
            for (int i = 0, size = mData.size(); i < size; i++) {
                ToneBean tone = mData.get(i);
                if (tone.getId() == id) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                ToneBean mutexTone = mData.remove(index);
                getEventBus().post(new ToneRemovedEvent(mutexTone));
                // If the removed tone was in use, the first default tone becomes in use. If there
                // is no default tone, no tone is left in use and no update event is posted.
                if (mutexTone.getIsInUse()) {
                    // 使用默认铃声
                    for (ToneBean tone : mData) {
                        if (tone.getIsDefault()) {
                            tone.setIsInUse(true);
                            getEventBus().post(new ToneUpdatedEvent(tone));
                            break;
                        }
                    }
                }
            }
        }
    }

    public void useTone(long id) {
        synchronized (mDataLock) {
            ToneBean usingTone = null;
            for (ToneBean tone : mData) {
                if (tone.getId() == id) {
                    // Picking a tone that is already in use, or an unknown id, leaves usingTone
                    // null and changes nothing.
                    if (!tone.getIsInUse()) {
                        usingTone = tone;
                    }
                    break;
                }
            }
            if (usingTone != null) {
                ToneBean mutexTone = null;
                // Example: A is in use and B is not. useTone(B.id) clears A, marks B, then posts
                // an update for B followed by one for A.
                for (ToneBean tone : mData) {
                    if (tone.getIsInUse()) {
                        tone.setIsInUse(false);
                        mutexTone = tone;
                        break;
                    }
                }
                usingTone.setIsInUse(true);
                getEventBus().post(new ToneUpdatedEvent(usingTone));
                if (mutexTone != null) {
                    getEventBus().post(new ToneUpdatedEvent(mutexTone));
                }
            }
        }
    }

    /**
     * Returns the first tone marked in use, or null when none is.
     */
    public ToneBean getUsedTone() {
        synchronized (mDataLock) {
            for (ToneBean tone : mData) {
                if (tone.getIsInUse()) {
                    return tone;
                }
            }
            return null;
        }
    }

    public void setIsToneOpened(boolean isToneOpened) {
        synchronized (mOpenedLock) {
            if (this.isToneOpened == isToneOpened) {
                return;
            }
            this.isToneOpened = isToneOpened;
            getEventBus().post(new ToneOpenedChangedEvent(this.isToneOpened));
        }
    }

    public boolean isToneOpened() {
        synchronized (mOpenedLock) {
            return this.isToneOpened;
        }
    }
}
