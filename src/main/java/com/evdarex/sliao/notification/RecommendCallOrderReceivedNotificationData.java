/*
 * A mutable bean that Gson writes and reads by its private field names. Renaming userId or order
 * changes the JSON keys and breaks reading notifications already posted, so both sides must keep
 * these names.
 */
package com.evdarex.sliao.notification;

import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;

/**
 * What a local notification carries to LocalNotificationActivity as Gson JSON: the user it was
 * raised for and the order.
 */
public class RecommendCallOrderReceivedNotificationData {
    private long userId;
    private MoLiaoRecommendCallOrderReceivedEvent order;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public MoLiaoRecommendCallOrderReceivedEvent getOrder() {
        return order;
    }

    public void setOrder(MoLiaoRecommendCallOrderReceivedEvent order) {
        this.order = order;
    }
}
