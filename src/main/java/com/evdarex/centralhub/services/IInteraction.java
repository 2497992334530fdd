/*
 * Abstract base that lets subclasses run a user interaction and then notify every registered
 * listener.
 */
package com.evdarex.centralhub.services;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class IInteraction {

    public interface Listener {
        void onUserInteraction(IInteraction interaction);
    }

    private final List<Listener> mListeners = new LinkedList<>();

    public final void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public final void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    protected void notifyUserInteraction() {
        // Iterates over a copy, so listeners may add or remove themselves during the callback; a
        // listener added twice is called twice.
        for (Listener l : new ArrayList<>(mListeners)) {
            l.onUserInteraction(this);
        }
    }

    /**
     * 通知监听器执行用户交互操作，当该操作完成后将回调监听的onUserInteraction方法
     */
    public abstract void onUserInteraction();
}
