/*
 * Holds the data of a room topic change: the user who made it and the new topic details. Both stay
 * null until set.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.TopicBaseInfo;

/**
 * 房间话题改变通知
 */
public class RoomTopicChangedNotify extends BaseNotify<RoomTopicChangedNotify.RoomTopicChangedData> {
    public static class RoomTopicChangedData {
        private TUser operator;
        private TopicBaseInfo topic;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setTopic(TopicBaseInfo topic) {
            this.topic = topic;
        }

        public TopicBaseInfo getTopic() {
            return topic;
        }
    }
}
