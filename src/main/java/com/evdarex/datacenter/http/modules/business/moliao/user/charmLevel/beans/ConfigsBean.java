/*
 * Holds a list of charm level entries, each with a level number, an exp value, two titles and an
 * intimacy value. getLevelConfig looks up one entry by its level.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans;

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
     * Scans exps in list order and returns the first entry whose level matches, or null if none
     * does; with levels 1, 2 and 3 stored, a request for 4 returns null. exps must be set first,
     * since the loop reads it directly.
     */
    public ExpBean getLevelConfig(int level)
    {
        for (ExpBean exp : exps)
        {
            if (exp.getLevel() == level)
                return exp;
        }
        return null;
    }

    public static class ExpBean
    {
        private int level;
        private long exp;
        private String title;
        private String womanTitle;
        private long intimacy;

        public void setLevel(int level)
        {
            this.level = level;
        }

        public int getLevel()
        {
            return level;
        }

        public void setExp(long exp)
        {
            this.exp = exp;
        }

        public long getExp()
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

        public void setWomanTitle(String womanTitle)
        {
            this.womanTitle = womanTitle;
        }

        public String getWomanTitle()
        {
            return womanTitle;
        }

        public void setIntimacy(long intimacy)
        {
            this.intimacy = intimacy;
        }

        public long getIntimacy()
        {
            return intimacy;
        }
    }
}
