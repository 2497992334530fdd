/*
 * Holds the medal list and offers a linear lookup by id over it; each MedalBean is read-only.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans;

import java.util.List;

/**
 * The medal configuration.
 */
public class ConfigBean {
    private List<MedalBean> medals;

    public List<MedalBean> getMedals() {
        return medals;
    }

    /**
     * Scans medals in order and returns the first whose id equals the argument, or null when none
     * matches; with ids 3, 7 and 7, asking for 7 returns the second entry and asking for 5 returns
     * null. If medals was never set, the loop throws NullPointerException.
     */
    public MedalBean getMedalById(long id) {
        for (MedalBean medal : medals) {
            if (medal.getId() == id) {
                return medal;
            }
        }
        return null;
    }

    /**
     * gender 0 or 1 limits the medal to that gender; default medals are shown before any is owned.
     */
    public static class MedalBean {
        private long id;
        private String name;
        private String desc;
        private String icon;
        private int gender;
        /**
         * Only stored here; nothing in this class orders medals by it.
         */
        private int sort;
        private boolean isDefault;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public int getGender() {
            return gender;
        }

        public int getSort() {
            return sort;
        }

        public boolean isDefault() {
            return isDefault;
        }
    }
}
