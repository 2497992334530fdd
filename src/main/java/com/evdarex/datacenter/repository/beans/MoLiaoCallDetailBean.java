/*
 * Describes one call as an immutable record: call id, type, user id and where the call came from.
 * FROM_DIRECT and FROM_RECOMMEND are the named values for from.
 */
package com.evdarex.datacenter.repository.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MoLiaoCallDetailBean {
    /**
     * Source retention means the annotation is dropped at compile time and has no runtime effect.
     * Since it declares no allowed values, it does not restrict what from may hold.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface From {
    }

    public static final int FROM_DIRECT = 0;
    public static final int FROM_RECOMMEND = 1;

    private final long callId;
    private final int type;
    private final long userId;
    @From
    private final int from;

    /**
     * The from parameter is not annotated or checked, so any int is stored.
     */
    public MoLiaoCallDetailBean(long callId, int type, long userId, int from) {
        this.callId = callId;
        this.type = type;
        this.userId = userId;
        this.from = from;
    }

    public long getCallId() {
        return callId;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    @From
    public int getFrom() {
        return from;
    }
}
