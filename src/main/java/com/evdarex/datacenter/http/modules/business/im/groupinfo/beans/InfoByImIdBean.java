/*
 * Wraps an array of GroupBean entries, each giving a status code plus the id, hxGroupId, name and
 * picture of one group, which toTIMGroup turns into a TIMGroup. The groups array is null until
 * set.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class InfoByImIdBean {
    private GroupBean[] groups;

    public void setGroups(GroupBean[] groups) {
        this.groups = groups;
    }

    public GroupBean[] getGroups() {
        return groups;
    }

    public static class GroupBean {
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_NOT_FOUND = 1;
        @IntDef({
                CODE_SUCCESS,
                CODE_NOT_FOUND
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Code{}


        private int code;//1-群不存在
        private long groupId;//群组id
        private String hxGroupId;
        private String groupName;//群组名称
        private String groupPic;

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setHxGroupId(String hxGroupId) {
            this.hxGroupId = hxGroupId;
        }

        public String getHxGroupId() {
            return hxGroupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupPic(String groupPic) {
            this.groupPic = groupPic;
        }

        public String getGroupPic() {
            return groupPic;
        }

        /**
         * Does not look at code, so an entry with code 1 still yields a TIMGroup, built from
         * whatever was set, such as id 0 and null strings when nothing was.
         */
        public TIMGroup toTIMGroup(){
            return new TIMGroup(groupId, hxGroupId, groupName, groupPic);
        }
    }
}
