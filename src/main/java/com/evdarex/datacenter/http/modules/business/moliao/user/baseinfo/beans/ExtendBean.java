/*
 * Models a reply listing users, each with an id and an optional nested extend block of province,
 * city, hometown, attribute ids and tags. toExtendInfo turns one UserBean into a TUserExtendInfo
 * database entity and is the only method here with logic; everything else is plain getters and
 * setters.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.ArrayList;
import java.util.List;

public class ExtendBean
{
    /**
     * Stays null until setUsers is called.
     */
    private UserBean[] users;

    public void setUsers(UserBean[] users)
    {
        this.users = users;
    }

    public UserBean[] getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private long userId;
        private UserExtendBean extend;

        public void setUserId(long userId)
        {
            this.userId = userId;
        }

        public long getUserId()
        {
            return userId;
        }

        public void setExtend(UserExtendBean extend)
        {
            this.extend = extend;
        }

        public UserExtendBean getExtend()
        {
            return extend;
        }

        /**
         * Passes values to the TUserExtendInfo constructor in the order userId, province, city,
         * hometown, attributes, tags.
         */
        public TUserExtendInfo toExtendInfo()
        {
            UserExtendBean userExtendBean = getExtend();
            // With no extend block, province, city and hometown all get the same fixed text,
            // attributes an empty long array and tags an empty list, so this branch never puts
            // null into those slots.
            if (userExtendBean == null)
            {
                return new TUserExtendInfo(getUserId(), "未知", "未知", "未知", new long[0], new ArrayList<>());
            }
            else
            {
                // With an extend block, its fields go through unchanged, so any of them may be
                // null if the reply left them out.
                return new TUserExtendInfo(getUserId(),
                        userExtendBean.getProvince(),
                        userExtendBean.getCity(),
                        userExtendBean.getHometown(),
                        userExtendBean.getAttributes(),
                        userExtendBean.getTags());
            }
        }

        public static class UserExtendBean
        {
            private String province;
            private String city;
            private String hometown;
            private long[] attributes;
            // 标签集合
            private List<String> tags;

            public void setProvince(String province)
            {
                this.province = province;
            }

            public String getProvince()
            {
                return province;
            }

            public void setCity(String city)
            {
                this.city = city;
            }

            public String getCity()
            {
                return city;
            }

            public void setHometown(String hometown)
            {
                this.hometown = hometown;
            }

            public String getHometown()
            {
                return hometown;
            }

            public void setAttributes(long[] attributes)
            {
                this.attributes = attributes;
            }

            public long[] getAttributes()
            {
                return attributes;
            }

            public void setTags(List<String> tags) {
                this.tags = tags;
            }

            public List<String> getTags() {
                return tags;
            }
        }
    }
}
