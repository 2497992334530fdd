/*
 * A mutable bean that Gson writes and reads by its private field names; here the order is the Data
 * part of the MQTT recommend-video-call notify. Renaming userId or order breaks reading
 * notifications already posted.
 */
package com.evdarex.sliao.notification;

import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;

/**
 * What a local notification carries to LocalNotificationActivity as Gson JSON: the user it was
 * raised for and the order.
 */
public class RecommendVideoCallNotificationData {
    private long userId;
    private MoLiaoMQTTRecommendVideoCallNotify.Data order;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public MoLiaoMQTTRecommendVideoCallNotify.Data getOrder() {
        return order;
    }

    public void setOrder(MoLiaoMQTTRecommendVideoCallNotify.Data order) {
        this.order = order;
    }
}
