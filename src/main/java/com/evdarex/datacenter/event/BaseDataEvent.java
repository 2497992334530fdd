/*
 * Generic base that stores one final payload of type T for its subclasses.
 */
package com.evdarex.datacenter.event;

public abstract class BaseDataEvent<T> {
    private final T mData;

    protected BaseDataEvent(T data) {
        this.mData = data;
    }

    public T getData() {
        return mData;
    }
}
