/*
 * Holds a list of per-level entries, each pairing a level number with an exp value, a title and an
 * intimacy value, and finds the entry for a given level by scanning that list in order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.level.beans;

import java.util.List;

public class ConfigsBean
{
    private List<ExpBean> exps;

    public void setExps(List<ExpBean> exps)
    {
        this.exps = exps;
    }

    public List<ExpBean> getExps()
    {
        return exps;
    }

    /**
     * Linear search that returns the first entry whose level equals the argument, so with
     * duplicate levels the earlier entry wins. It returns null when no entry matches or the list
     * is empty, and throws NullPointerException if exps was never set.
     */
    public ExpBean getLevelConfig(int level){
        for (ExpBean statusBean : exps) {
            if(statusBean.getLevel() == level){
                return statusBean;
            }
        }
        return null;
    }

    public static class ExpBean
    {
        private int level;
        private int exp;
        private String title;
        private long intimacy;

        public void setLevel(int level)
        {
            this.level = level;
        }

        public int getLevel()
        {
            return level;
        }

        public void setExp(int exp)
        {
            this.exp = exp;
        }

        public int getExp()
        {
            return exp;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getTitle()
        {
            return title;
        }

        public void setIntimacy(long intimacy) {
            this.intimacy = intimacy;
        }

        public long getIntimacy() {
            return intimacy;
        }
    }
}
