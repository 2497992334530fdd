/*
 * Holds the medals for a user's home page as a count plus a list of entries, each wrapping a
 * ConfigBean.MedalBean definition with a gotten flag. count is stored separately and is never
 * derived from the list, so the two can disagree if a caller sets them independently.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;

import java.util.List;

/**
 * 魔聊-用户主页徽章列表
 *
 */

public class MoLiaoUserHomeMedalBean {
    private int count;
    private List<MedalBean> medals;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setMedals(List<MedalBean> medals) {
        this.medals = medals;
    }

    public List<MedalBean> getMedals() {
        return medals;
    }

    public static class MedalBean {
        private ConfigBean.MedalBean medal;
        private boolean isGotten;

        public void setMedal(ConfigBean.MedalBean medal) {
            this.medal = medal;
        }

        public ConfigBean.MedalBean getMedal() {
            return medal;
        }

        public void setGotten(boolean gotten) {
            isGotten = gotten;
        }

        public boolean isGotten() {
            return isGotten;
        }
    }
}
