/*
 * Holds the intimacy level table as a list of LevelBean entries, each with a level number, the
 * total intimacy needed to reach it, a title and descriptions for men and women. The lookups
 * assume the list is ordered by ascending threshold. getLevelByIntimacy finds the highest
 * threshold a value reaches and falls back to getLevelByIntimacy1 when none is reached.
 * getNextLevelByIntimacy returns the entry after the matched one. levels must be set before any
 * lookup, since each one calls levels.size() or iterates it directly.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import android.os.Build;

import java.util.Comparator;
import java.util.List;

public class LevelConfigBean
{
    public static class LevelBean
    {
        private int level;// 等级
        private double intimacy;// 到达此等级需要的总亲密值
        private String title;// 亲密标题
        private String manDesc;// 男描述
        private String womanDesc;// 女描述

        public void setLevel(int level)
        {
            this.level = level;
        }

        public int getLevel()
        {
            return level;
        }

        public void setIntimacy(double intimacy)
        {
            this.intimacy = intimacy;
        }

        public double getIntimacy()
        {
            return intimacy;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getTitle()
        {
            return title;
        }

        public String getManDesc()
        {
            return manDesc;
        }

        public void setManDesc(String manDesc)
        {
            this.manDesc = manDesc;
        }

        public String getWomanDesc()
        {
            return womanDesc;
        }

        public void setWomanDesc(String womanDesc)
        {
            this.womanDesc = womanDesc;
        }
    }

    private List<LevelBean> levels;

    public void setLevels(List<LevelBean> levels)
    {
        this.levels = levels;
    }

    public List<LevelBean> getLevels()
    {
        return levels;
    }

    // 根据亲密值获取等级
    public LevelBean getLevelByIntimacy(double intimacy)
    {
        // The scan runs from the end, so the first hit is the highest-index entry whose threshold
        // is at or below the value. With thresholds [0, 100, 500] and intimacy 250, index 2 fails
        // (250 < 500) and index 1 matches.
        for (int i = levels.size() - 1; i >= 0; --i)
        {
            LevelBean level = levels.get(i);
            if (intimacy >= level.getIntimacy())
                return level;
        }
        // Reached only when the value is below every threshold or the list is empty, e.g. intimacy
        // 50 with thresholds [100, 500].
        return getLevelByIntimacy1(intimacy);
    }

    public LevelBean getLevelByIntimacy1(double intimacy)
    {
        // List.sort and Comparator.comparing need API 24, so older devices skip the sort and use
        // the order as received. The sort reorders the shared levels list in place, which also
        // changes what later calls to the other lookups see.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            levels.sort(Comparator.comparing(LevelBean::getLevel));
        }
        // Returns the first entry whose threshold is at or above the value. With [100, 500] and
        // intimacy 50 it gives the 100 entry. The result is null for an empty list or a value
        // above every threshold.
        for (LevelBean bean : levels)
        {
            if (intimacy <= bean.getIntimacy())
                return bean;
        }

        return null;
    }

    // 根据亲密值获取下一个等级（如果存在的话）
    public LevelBean getNextLevelByIntimacy(double intimacy)
    {
        // Uses the same backward match as getLevelByIntimacy, then steps one index forward. With
        // [0, 100, 500] and intimacy 250, index 1 matches and the 500 entry is returned. The
        // result is null when the match is the last entry or nothing matches.
        for (int i = levels.size() - 1; i >= 0; --i)
        {
            LevelBean level = levels.get(i);
            if (intimacy >= level.getIntimacy())
            {
                if (i < levels.size() - 1)
                    return levels.get(i + 1);
                return null;
            }
        }
        return null;
    }
}
