/*
 * A MutableLiveData that records each posted value at once, so getPostValue returns it before the
 * main thread applies the post and getValue catches up.
 */
package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;

public class HoldMutableLiveData<T> extends MutableLiveData<T> {

    private T mPostValue;

    public HoldMutableLiveData(T value) {
        super(value);
        mPostValue = value;
    }

    public HoldMutableLiveData() {
    }

    @Override
    public void postValue(T value) {
        mPostValue = value;
        super.postValue(value);
    }

    public T getPostValue() {
        return mPostValue;
    }
}
