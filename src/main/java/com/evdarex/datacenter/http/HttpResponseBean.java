/*
 * Adds a typed data payload to the base envelope; data is null until set.
 */
package com.evdarex.datacenter.http;

/**
 * Response envelope with its payload: {"code":0,"message":"","data":{...}}.
 */
public class HttpResponseBean<T> extends HttpResponseBaseBean {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
