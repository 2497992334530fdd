/*
 * Wraps every observer in a gate on one shared pending flag. setValue raises the flag, and the
 * first wrapper to run clears it and passes the value on.
 */
package com.evdarex.uikit.lifecycle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData for one-off events: each value set is delivered once, to the first active observer,
 * and is not delivered again when an observer (re)subscribes, e.g. after a configuration change.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // All wrappers share mPending, so with several observers only one of them sees each value;
        // the rest are skipped.
        super.observe(owner, t -> {
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        // Raised before super.setValue, which dispatches to active observers at once, so the flag
        // is already set when they run.
        mPending.set(true);
        super.setValue(value);
    }
}
