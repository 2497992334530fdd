/*
 * Holds a ranked-style list where each entry joins a user entity with a long count. The outer
 * array and each entry's user stay null until their setters run, and the count defaults to zero.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class WealthListBean {

    /**
     * list : [{"user":{"userId":111,"nick":"123","age":123,"sex":1,"imAccid":"123","avatar":"123.png","intro":"123","birthday":"","signature":"","voiceMarker":"","fortuneLevel":5,"charmLevel":5,"isFans":false,"accostGreeting":"你好","isAccost":false,"muteIdentity":0,"voiceRoomId":0},"num":12220}]
     */

    private ListBean[] list;

    /**
     * Stores the given array reference as is; entry order is whatever the caller supplies, since
     * nothing here sorts or copies.
     */
    public void setList(ListBean[] list) {
        this.list = list;
    }

    public ListBean[] getList() {
        return list;
    }

    public static class ListBean {
        /**
         * user : {"userId":111,"nick":"123","age":123,"sex":1,"imAccid":"123","avatar":"123.png","intro":"123","birthday":"","signature":"","voiceMarker":"","fortuneLevel":5,"charmLevel":5,"isFans":false,"accostGreeting":"你好","isAccost":false,"muteIdentity":0,"voiceRoomId":0}
         * num : 12220
         */

        private TUser user;
        /**
         * A long, so large totals such as 12220 or far beyond fit without int overflow.
         */
        private long num;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public long getNum() {
            return num;
        }
    }
}
