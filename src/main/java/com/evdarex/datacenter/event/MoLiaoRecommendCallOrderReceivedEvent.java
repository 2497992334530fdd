/*
 * Extends the call-order event with a countdown value. Its factory sets from to 1 and type to 2,
 * uses the user's own id as the consumer id, and leaves distance null.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendCallOrderReceivedNotify;

public class MoLiaoRecommendCallOrderReceivedEvent extends MoLiaoCallOrderReceivedEvent {
    private final long countdown;

    public MoLiaoRecommendCallOrderReceivedEvent(long callId, TUser user, long endTime, int from, int type, Long consumerUserId, Double distance, long countdown) {
        super(callId, user, endTime, from, type, consumerUserId, distance);
        this.countdown = countdown;
    }

    public long getCountdown() {
        return countdown;
    }

    /**
     * Calls getUser() twice, so a notify whose data has no user throws NullPointerException when
     * the user's id is read.
     */
    public static MoLiaoRecommendCallOrderReceivedEvent fromNotify(MoLiaoMQTTRecommendCallOrderReceivedNotify notify) {
        return new MoLiaoRecommendCallOrderReceivedEvent(notify.getData().getCallId()
                , notify.getData().getUser()
                , notify.getData().getEndTime()
                , 1
                , 2
                , notify.getData().getUser().getUserId()
                , null
                , notify.getData().getCountdown());
    }
}
