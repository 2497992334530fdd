/*
 * Once registered as an observer on a Lifecycle, this view model mirrors that lifecycle's state
 * into mState for subclasses to check. Each handler stores the state the owner enters after that
 * event, so a pause steps back to STARTED and a stop steps back to CREATED.
 */
package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

public class LifecycleViewModel extends ViewModel implements LifecycleObserver {

    /**
     * Reads DESTROYED until the first ON_CREATE event arrives, and again after ON_DESTROY.
     */
    protected Lifecycle.State mState = Lifecycle.State.DESTROYED;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        mState = Lifecycle.State.CREATED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onStart() {
        mState = Lifecycle.State.STARTED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        mState = Lifecycle.State.RESUMED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        mState = Lifecycle.State.STARTED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop() {
        mState = Lifecycle.State.CREATED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        mState = Lifecycle.State.DESTROYED;
    }
}
