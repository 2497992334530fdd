/*
 * Holds an array of groups. Each group has an id, a name, a portrait string and a nested
 * RedPacketInfoBean with a gift id, a count and a reward. Getters and setters only read and write
 * fields and perform no checks.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class LatestGroupBean {
    /**
     * Until set, groups is null rather than an empty array. setGroups keeps the caller's array
     * itself, so later edits to that array show through getGroups.
     */
    private GroupBean[] groups;

    public void setGroups(GroupBean[] groups) {
        this.groups = groups;
    }

    public GroupBean[] getGroups() {
        return groups;
    }

    public static class GroupBean {
        private long id;
        private String name;
        private String portrait;
        /**
         * Null until setPacketInfo is called; a new RedPacketInfoBean has all three numeric fields
         * at 0.
         */
        private RedPacketInfoBean packetInfo;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPacketInfo(RedPacketInfoBean packetInfo) {
            this.packetInfo = packetInfo;
        }

        public RedPacketInfoBean getPacketInfo() {
            return packetInfo;
        }

        /**
         * Declared final here and separate from the same-shaped nested classes in RichestGroupBean
         * and SearchBean, so instances cannot be assigned across those types.
         */
        public final static class RedPacketInfoBean {
            private long giftId;
            private int num;
            private long reward;

            public void setGiftId(long giftId) {
                this.giftId = giftId;
            }

            public long getGiftId() {
                return giftId;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getNum() {
                return num;
            }

            public void setReward(long reward) {
                this.reward = reward;
            }

            public long getReward() {
                return reward;
            }
        }
    }
}
