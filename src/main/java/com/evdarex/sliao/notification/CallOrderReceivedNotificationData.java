/*
 * A mutable bean of plain getter and setter pairs that Gson fills by reflection. The JSON keys are
 * the private field names, so renaming userId or order changes the JSON and breaks reading
 * notifications that were posted earlier.
 */
package com.evdarex.sliao.notification;

import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;

/**
 * What a local notification carries to LocalNotificationActivity as Gson JSON: the user it was
 * raised for and the order.
 */
public class CallOrderReceivedNotificationData {
    private long userId;
    private MoLiaoCallOrderReceivedEvent order;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public MoLiaoCallOrderReceivedEvent getOrder() {
        return order;
    }

    public void setOrder(MoLiaoCallOrderReceivedEvent order) {
        this.order = order;
    }
}
