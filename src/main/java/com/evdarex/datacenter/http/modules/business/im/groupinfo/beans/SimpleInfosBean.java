/*
 * Holds per-group summaries as an array of GroupBean, each pairing a group id with an InfoBean
 * that gives the owner as a TUser and the member count. Each level is null until set, so code that
 * walks from groups to info to owner must handle null at every step.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class SimpleInfosBean {
    private GroupBean[] groups;

    public void setGroups(GroupBean[] groups) {
        this.groups = groups;
    }

    public GroupBean[] getGroups() {
        return groups;
    }

    public static class GroupBean{


        private long groupId;
        private InfoBean info;

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean{

            private TUser owner;

            /**
             * Primitive int, so an unset count reads 0 rather than null.
             */
            private int memberNum;

            public void setOwner(TUser owner) {
                this.owner = owner;
            }

            public TUser getOwner() {
                return owner;
            }

            public void setMemberNum(int memberNum) {
                this.memberNum = memberNum;
            }

            public int getMemberNum() {
                return memberNum;
            }
        }
    }
}
