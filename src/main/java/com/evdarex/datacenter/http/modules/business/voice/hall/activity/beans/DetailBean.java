/*
 * Reply body for Api.detail. The outer class holds the organizer and member users, an applied flag
 * and an apply count, while the nested ActivityBean holds the activity's own fields. State and
 * contact type are plain ints whose allowed values are listed by source-only IntDef annotations,
 * so nothing rejects other numbers at runtime. Every member is a plain field with paired accessors
 * and no logic.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DetailBean
{
    private ActivityBean activity;
    private TUser organizer;
    /**
     * Null when never set, rather than an empty array, so callers must check for null before
     * iterating.
     */
    private TUser[] members;
    private boolean isApplied;
    /**
     * applyNum defaults to 0 and isApplied to false, so an absent value reads the same as zero or
     * not applied.
     */
    private int applyNum;

    public void setActivity(ActivityBean activity)
    {
        this.activity = activity;
    }

    public ActivityBean getActivity()
    {
        return activity;
    }

    public void setOrganizer(TUser organizer)
    {
        this.organizer = organizer;
    }

    public TUser getOrganizer()
    {
        return organizer;
    }

    public void setMembers(TUser[] members)
    {
        this.members = members;
    }

    public TUser[] getMembers()
    {
        return members;
    }

    public void setIsApplied(boolean applied)
    {
        isApplied = applied;
    }

    /**
     * Named getIsApplied rather than isApplied, matching setIsApplied, so both accessors carry the
     * full field name.
     */
    public boolean getIsApplied()
    {
        return isApplied;
    }

    public void setApplyNum(int applyNum)
    {
        this.applyNum = applyNum;
    }

    public int getApplyNum()
    {
        return applyNum;
    }

    /**
     * The fields mirror the keys Api.create sends, but gps comes back as one combined string and
     * tags as a String array, not the single string that create builds from a list.
     */
    public static class ActivityBean
    {
        /**
         * 等待活动开始
         */
        public static final int ACTIVITY_STATE_WAIT = 0;
        /**
         * 已结束
         */
        public static final int ACTIVITY_STATE_COMPLETE = 1;
        /**
         * 已取消
         */
        public static final int ACTIVITY_STATE_CANCEL = 2;

        /**
         * SOURCE retention makes ActivityState a lint check only; setState still stores any int.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef(value = {
                ACTIVITY_STATE_WAIT,
                ACTIVITY_STATE_COMPLETE,
                ACTIVITY_STATE_CANCEL
        })
        public @interface ActivityState
        {

        }

        private long id;
        /** 活动名称 */
        private String name;
        /** 封面 */
        private String cover;
        /** 所在城市 */
        private String city;
        /** 具体地址 */
        private String site;
        /** 坐标（x,y） */
        private String gps;
        /** 活动时间 */
        private long time;
        /** 主题标签 */
        private String[] tags;
        /** 活动详情 */
        private String desc;
        /** 活动人数 */
        private int userNum;
        /** 礼物id */
        private long giftId;
        /** 是否匿名 */
        private boolean isAnonymous;
        /** 状态 */
        private int state;
        /** 联系方式类型 */
        private int contactType;

        public void setId(long id)
        {
            this.id = id;
        }

        public long getId()
        {
            return id;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public void setCover(String cover)
        {
            this.cover = cover;
        }

        public String getCover()
        {
            return cover;
        }

        public void setCity(String city)
        {
            this.city = city;
        }

        public String getCity()
        {
            return city;
        }

        public void setSite(String site)
        {
            this.site = site;
        }

        public String getSite()
        {
            return site;
        }

        public void setGps(String gps)
        {
            this.gps = gps;
        }

        /**
         * Returns the coordinate string untouched, and nothing here parses or validates it.
         * Api.create and Api.update send it longitude first, for example "121.5,31.2".
         */
        public String getGps()
        {
            return gps;
        }

        public void setTime(long time)
        {
            this.time = time;
        }

        public long getTime()
        {
            return time;
        }

        public void setTags(String[] tags)
        {
            this.tags = tags;
        }

        /**
         * Returns the stored array itself, so a caller's changes to its elements show up in this
         * bean.
         */
        public String[] getTags()
        {
            return tags;
        }

        public void setDesc(String desc)
        {
            this.desc = desc;
        }

        public String getDesc()
        {
            return desc;
        }

        public void setUserNum(int userNum)
        {
            this.userNum = userNum;
        }

        public int getUserNum()
        {
            return userNum;
        }

        public void setGiftId(long giftId)
        {
            this.giftId = giftId;
        }

        public long getGiftId()
        {
            return giftId;
        }

        public void setIsAnonymous(boolean anonymous)
        {
            isAnonymous = anonymous;
        }

        public boolean getIsAnonymous()
        {
            return isAnonymous;
        }

        /**
         * Stores any int without checking it against ActivityState; an unknown value such as 3 is
         * kept as is.
         */
        public void setState(int state)
        {
            this.state = state;
        }

        public int getState()
        {
            return state;
        }

        /**
         * Contact type codes 0 and 1. Api.create, Api.apply and Api.update send contactType as a
         * raw int, so these codes are not enforced there either.
         */
        public static final int CONTACT_TYPE_PHONE = 0;
        public static final int CONTACT_TYPE_WECHAT = 1;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef(value = {
                CONTACT_TYPE_PHONE,
                CONTACT_TYPE_WECHAT
        })
        public @interface ContactType
        {

        }

        /**
         * Like setState, this accepts any int, and the value defaults to 0, the first contact
         * code, when never set.
         */
        public void setContactType(int contactType)
        {
            this.contactType = contactType;
        }

        public int getContactType()
        {
            return contactType;
        }
    }
}
