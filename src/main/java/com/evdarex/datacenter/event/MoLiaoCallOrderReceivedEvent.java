/*
 * Describes a received call order. It holds the call id, the other user, an end time, from and
 * type codes, and an optional consumer user id and distance. Every field is final. fromNotify
 * builds an instance by copying each value out of a notify's data object.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoCallOrderReceivedNotify;

public class MoLiaoCallOrderReceivedEvent {
    private final long callId;
    private final TUser user;
    private final long endTime;
    private final int from;
    private final int type;
    /**
     * Boxed so it can be null; the recommend subclass fills it from the user's own id.
     */
    private final Long consumerUserId;
    /**
     * Boxed and nullable; the recommend subclass always passes null here.
     */
    private final Double distance;

    public MoLiaoCallOrderReceivedEvent(long callId, TUser user, long endTime, int from, int type, Long consumerUserId, Double distance) {
        this.callId = callId;
        this.user = user;
        this.endTime = endTime;
        this.from = from;
        this.type = type;
        this.consumerUserId = consumerUserId;
        this.distance = distance;
    }

    public long getCallId() {
        return callId;
    }

    public TUser getUser() {
        return user;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFrom() {
        return from;
    }

    public int getType() {
        return type;
    }

    public Long getConsumerUserId() {
        return consumerUserId;
    }


    public Double getDistance() {
        return distance;
    }



    /**
     * Calls notify.getData() once for each field, so a notify whose data is null throws
     * NullPointerException. The data's getUserId supplies the consumer user id.
     */
    public static MoLiaoCallOrderReceivedEvent fromNotify(MoLiaoCallOrderReceivedNotify notify) {
        return new MoLiaoCallOrderReceivedEvent(notify.getData().getCallId()
                , notify.getData().getUser()
                , notify.getData().getEndTime()
                , notify.getData().getFrom()
                , notify.getData().getType()
                , notify.getData().getUserId()
                ,notify.getData().getDistance());
    }
}
