/*
 * Base for modules that each own a lazily built EventBus plus default check-config, login and
 * logout steps that emit true at once; forced logout is reported by posting an event on the
 * module's own bus.
 */
package com.evdarex.datacenter;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.event.ModuleForceLogoutEvent;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public abstract class BaseModule {
    private final List<SubscriberInfoIndex> mEventBusIndices = new ArrayList<>();
    private final Object mEventBusLock = new Object();
    private volatile EventBus mEventBus;

    /**
     * Call before the first getEventBus: the list is read only when the bus is built, and it has
     * no locking.
     */
    public final void addIndex(@NonNull SubscriberInfoIndex index) {
        mEventBusIndices.add(index);
    }

    @NonNull
    public final EventBus getEventBus() {
        // Double-checked locking; the volatile field lets calls after the first skip the lock.
        if (mEventBus == null) {
            synchronized (mEventBusLock) {
                if (mEventBus == null) {
                    // Turns off no-subscriber logging and the events EventBus would otherwise post
                    // for missing subscribers and subscriber exceptions.
                    final EventBusBuilder eventBusBuilder = EventBus.builder()
                            .logNoSubscriberMessages(false)
                            .sendSubscriberExceptionEvent(false)
                            .sendNoSubscriberEvent(false);
                    for (SubscriberInfoIndex index : mEventBusIndices) {
                        eventBusBuilder.addIndex(index);
                    }
                    mEventBus = eventBusBuilder.build();
                }
            }
        }
        return mEventBus;
    }

    @NonNull
    public Single<Boolean> doCheckConfig() {
        return Single.just(true);
    }

    @NonNull
    public Single<Boolean> doLogin() {
        return Single.just(true);
    }

    @NonNull
    public Single<Boolean> doLogout() {
        return Single.just(true);
    }

    /**
     * 强制登出，在模块的EventBus上发送ModuleForceLogoutEvent
     */
    protected final void onForceLogout(int errorCodeReason) {
        getEventBus().post(new ModuleForceLogoutEvent(errorCodeReason));
    }
}
