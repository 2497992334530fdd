/*
 * Singleton subclass of IInteraction that turns each onUserInteraction call into the base class's
 * notifyUserInteraction.
 */
package com.evdarex.common.services;

import com.evdarex.centralhub.services.IInteraction;

public class InteractionImpl extends IInteraction {
    private static InteractionImpl sInstance;

    private InteractionImpl() {
    }

    public static InteractionImpl getInstance() {
        if (sInstance == null) {
            sInstance = new InteractionImpl();
        }
        return sInstance;
    }

    @Override
    public void onUserInteraction() {
        this.notifyUserInteraction();
    }
}
