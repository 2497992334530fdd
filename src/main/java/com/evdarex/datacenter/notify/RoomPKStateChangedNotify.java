/*
 * Pairs BaseNotify with a nested holder for a PK round: its stage, start and end times, the red
 * and blue values and the result. Every field has its own setter and getter, and none of them
 * checks or derives another.
 */
package com.evdarex.datacenter.notify;

/**
 * The room's PK state changed (4006).
 */
public class RoomPKStateChangedNotify extends BaseNotify<RoomPKStateChangedNotify.RoomPKStateChangedData> {
    public static class RoomPKStateChangedData {
        //PK阶段
        private int state;
        /**
         * Start and end are longs set separately; nothing here checks that end comes after start.
         */
        private long startTime;
        private long endTime;
        //结果，未结束时为null
        private Integer result;
        //红方值
        private long redNum;
        //蓝方值
        private long blueNum;

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * The boxed Integer is what lets result be null while the round is open; an int field
         * would read 0 and could not be told apart from a real result of 0.
         */
        public void setResult(Integer result) {
            this.result = result;
        }

        public Integer getResult() {
            return result;
        }

        /**
         * Red and blue values are independent longs; comparing them, for example 120 against 95,
         * is left to the code reading the data.
         */
        public void setRedNum(long redNum) {
            this.redNum = redNum;
        }

        public long getRedNum() {
            return redNum;
        }

        public void setBlueNum(long blueNum) {
            this.blueNum = blueNum;
        }

        public long getBlueNum() {
            return blueNum;
        }
    }
}
