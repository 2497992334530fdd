/*
 * Carries an array of GroupBean results, each with a status code and the id, hxGroupId, name and
 * picture of a group; toTIMGroup maps one entry to a TIMGroup. Its layout matches
 * InfoByImIdBean.GroupBean field for field, but the two nested classes are separate types and
 * cannot be used in place of each other.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class InfosBean {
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
         * Ignores code: for a code-1 entry the result still gets this entry's groupId, which is 0
         * if unset, and its strings, which are null if unset.
         */
        public TIMGroup toTIMGroup(){
            return new TIMGroup(groupId, hxGroupId, groupName, groupPic);
        }
    }
}
