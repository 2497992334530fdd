/*
 * A MutableLiveData that drops set or post calls whose value equals, by Objects.equals, the last
 * value passed through the diff methods. The last value and a first-time flag are guarded by one
 * lock, so background posts and main-thread sets share one history.
 */
package com.evdarex.uikit.lifecycle;

import androidx.annotation.MainThread;
import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

public class DiffMutableLiveData<T> extends MutableLiveData<T> {

    private T mDiffValue;
    /**
     * Stays true until a value is recorded, so the first diff call is dispatched even when its
     * value is null.
     */
    boolean mFirstTime = true;
    private final Object mValueLock = new Object();

    public DiffMutableLiveData() {
    }

    public DiffMutableLiveData(T value) {
        super(value);
        mDiffValue = value;
        mFirstTime = false;
    }

    public void postDiffValue(T value) {
        synchronized (mValueLock) {
            // For example, setDiffValue(5) followed by postDiffValue(5) makes the second call
            // return here without notifying observers.
            if (!mFirstTime && Objects.equals(mDiffValue, value)) {
                //值没变化
                return;
            }
            mFirstTime = false;
            mDiffValue = value;
        }
        // Dispatch happens after the lock is released; plain setValue or postValue calls never
        // update mDiffValue.
        super.postValue(value);
    }

    @MainThread
    public void setDiffValue(T value) {
        synchronized (mValueLock) {
            if (!mFirstTime && Objects.equals(mDiffValue, value)) {
                //值没变化
                return;
            }
            mFirstTime = false;
            mDiffValue = value;
        }
        super.setValue(value);
    }

    public T getDiffValue() {
        synchronized (mValueLock) {
            return mDiffValue;
        }
    }
}
