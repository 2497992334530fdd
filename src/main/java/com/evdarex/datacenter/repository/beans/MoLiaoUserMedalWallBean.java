/*
 * Holds a user's medal wall: a total count, a gotten count and a list of entries, each a
 * ConfigBean.MedalBean with a gotten flag. Neither count is computed from the list. For the counts
 * to agree with the list, a caller must set totalNum to medals.size() and gottenNum to the number
 * of entries whose isGotten() is true.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;

import java.util.List;

/**
 * 魔聊-用户徽章墙
 *
 */

public class MoLiaoUserMedalWallBean {
    private int totalNum;
    private int gottenNum;
    private List<MedalBean> medals;

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setGottenNum(int gottenNum) {
        this.gottenNum = gottenNum;
    }

    public int getGottenNum() {
        return gottenNum;
    }

    public void setMedals(List<MedalBean> medals) {
        this.medals = medals;
    }

    public List<MedalBean> getMedals() {
        return medals;
    }

    /**
     * Has the same shape as MoLiaoUserHomeMedalBean.MedalBean but is a separate type, so an
     * instance of one cannot be placed in the other's list.
     */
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
