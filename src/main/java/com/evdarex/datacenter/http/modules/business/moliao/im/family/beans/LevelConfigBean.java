/*
 * Holds a list of levels, each a level number with the exp it needs, and maps an exp total to one
 * level by scanning that list in order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class LevelConfigBean {
    private List<LevelBean> levels;

    public void setLevels(List<LevelBean> levels) {
        this.levels = levels;
    }

    public List<LevelBean> getLevels() {
        return levels;
    }

    // Returns the level before the first one whose required exp exceeds the given exp, else the last level
    public LevelBean getLevelByExp(long exp) {
        // Assumes levels are sorted by ascending exp; for example, with exp values 0, 100 and 300,
        // an exp of 150 stops at i=2 (300 > 150) and returns the 100 level.
        int size = levels.size();
        for (int i = 1; i < size; ++i) {
            if (levels.get(i).getExp() > exp) {
                return levels.get(i - 1);
            }
        }
        // An exp at or above the last threshold, such as 500, reaches here; an empty list makes
        // the index -1 and get throws.
        return levels.get(levels.size() - 1);
    }

    public static class LevelBean {
        private int level;
        private long exp;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setExp(long exp) {
            this.exp = exp;
        }

        public long getExp() {
            return exp;
        }
    }
}
