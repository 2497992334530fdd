/*
 * A generic envelope: each subclass binds T to its own data class, so Gson can map the data object
 * onto that class.
 */
package com.evdarex.datacenter.notify;

/**
 * A notify message as MQTT and IM custom messages carry it:
 * {"type":int,"time":long(ms),"data":{...}}. Gson fills it from the JSON and writes it back in the
 * same shape.
 */
public class BaseNotify<T> {
    /**
     * 通知类型，见 {@link Constants}
     */
    private int type;
    /**
     * 服务器时间（毫秒）
     */
    private long time;
    /**
     * Holds the nested data object as type T, which the subclass binds, for example EggRewardData
     * for EggRewardNotify.
     */
    private T data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
