/*
 * Defines a payload that reports a gift id and gift count, plus a type flag. The class defines two
 * named values for that flag, TYPE_NORMAL as 0 and TYPE_HEARTBEAT as 1, and a marker annotation
 * that tags the field.
 */
package com.evdarex.datacenter.notify;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 送礼礼物数量通知
 */
public class MoLiaoIMGiftSentNotify extends BaseNotify<MoLiaoIMGiftSentNotify.Data> {

    public static class Data {

        /**
         * 正常
         */
        public static final int TYPE_NORMAL = 0;

        /**
         * 心跳
         */
        public static final int TYPE_HEARTBEAT = 1;

        /**
         * Type has source retention and no members, so it only marks the type field for readers
         * and tools and is gone after compilation; it places no limit on the values the field can
         * take.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {

        }

        // 礼物ID
        private long giftId;

        // 礼物数量
        private int giftNum;

        /**
         * 类型
         */
        @Type
        private int type;

        /**
         * Accepts any int and does not check it against TYPE_NORMAL or TYPE_HEARTBEAT; an unset
         * type reads as 0, which equals TYPE_NORMAL.
         */
        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public long getGiftId() {
            return giftId;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public int getGiftNum() {
            return giftNum;
        }

    }

}
