/*
 * Holds a fetched array of applications, each a nested record with an id, the applying user,
 * content, a time and a state code. The allowed state values are declared through a source-only
 * IntDef, so other ints can still be stored.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ApplyListBean
{
    /**
     * Elements are the nested ApplyListBean.ApplyBean, not the empty top-level ApplyBean in this
     * package; the field is null until set.
     */
    private ApplyBean[] applies;

    public void setApplies(ApplyBean[] applies)
    {
        this.applies = applies;
    }

    public ApplyBean[] getApplies()
    {
        return applies;
    }

    public static class ApplyBean
    {
        public static final int STATE_WAIT = 0;
        public static final int STATE_AGREE = 1;
        public static final int STATE_REFUSE = 2;

        /**
         * SOURCE retention makes State a lint check only: setState still accepts any int, such as
         * 5.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef(value = {
                STATE_WAIT,
                STATE_AGREE,
                STATE_REFUSE
        })
        public @interface State
        {

        }

        private long id;
        private TUser userInfo;
        private String content;
        private long time;
        /**
         * Defaults to 0, so a state that was never set reads the same as STATE_WAIT.
         */
        private int state;

        public void setId(long id)
        {
            this.id = id;
        }

        public long getId()
        {
            return id;
        }

        public void setUserInfo(TUser userInfo)
        {
            this.userInfo = userInfo;
        }

        public TUser getUserInfo()
        {
            return userInfo;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public String getContent()
        {
            return content;
        }

        public void setTime(long time)
        {
            this.time = time;
        }

        public long getTime()
        {
            return time;
        }

        public void setState(int state)
        {
            this.state = state;
        }

        public int getState()
        {
            return state;
        }
    }
}
