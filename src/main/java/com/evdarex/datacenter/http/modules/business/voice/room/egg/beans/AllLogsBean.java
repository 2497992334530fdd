/*
 * Maps the reply for the all-rooms egg log: an array of entries, each with an id, the user who
 * smashed, a gift id, a gift count and a time value. Api.allLogs reads getLogs and each entry's
 * getUser to collect users, so the array and every user are read right after parsing. Accessors
 * only store and return, with no checks.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class AllLogsBean {

    /**
     * logs : [{"id":12,"user":{"userId":111,"nick":"123","age":123,"sex":1,"imAccid":"123","avatar":"123.png","intro":"123","birthday":"","signature":"","voiceMarker":"","fortuneLevel":5,"charmLevel":5,"isFans":false,"accostGreeting":"你好","isAccost":false,"muteIdentity":0,"voiceRoomId":0},"giftId":13,"giftNum":2,"time":1660554794000}]
     */

    private LogBean[] logs;

    /**
     * Keeps the caller's array reference without copying; Api.allLogs takes its length, so a reply
     * with no logs array would reach that check as null.
     */
    public void setLogs(LogBean[] logs) {
        this.logs = logs;
    }

    public LogBean[] getLogs() {
        return logs;
    }

    public static class LogBean {
        /**
         * id : 12
         * user : {"userId":111,"nick":"123","age":123,"sex":1,"imAccid":"123","avatar":"123.png","intro":"123","birthday":"","signature":"","voiceMarker":"","fortuneLevel":5,"charmLevel":5,"isFans":false,"accostGreeting":"你好","isAccost":false,"muteIdentity":0,"voiceRoomId":0}
         * giftId : 13
         * giftNum : 2
         * time : 1660554794000
         */

        private long id;
        /**
         * Api.allLogs calls getUserId on this object for every entry, so each entry it handles is
         * expected to have a user.
         */
        private TUser user;
        /**
         * A long id, while giftNum below is an int, so counts are limited to the int range.
         */
        private long giftId;
        private int giftNum;
        /**
         * Kept as a raw long exactly as parsed; nothing here converts or checks it.
         */
        private long time;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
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

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }
}
