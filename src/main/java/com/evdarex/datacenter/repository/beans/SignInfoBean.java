/*
 * Holds sign-in data: a sign count, a today-signed flag, a feature-open flag and a list of reward
 * entries, each with a type, count, signed flag, icon and description. No field is derived from
 * another, so signCount is not computed from the entries and each value must be set by the caller.
 * Booleans start false, numbers 0 and the list null.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

/**
 * 签到信息
 *
 */

public class SignInfoBean {
    private int signCount;
    private boolean isTodaySigned;
    private List<InfoBean> infos;
    private boolean isFuncOpen;

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setTodaySigned(boolean todaySigned) {
        isTodaySigned = todaySigned;
    }

    public boolean isTodaySigned() {
        return isTodaySigned;
    }

    public void setInfos(List<InfoBean> infos) {
        this.infos = infos;
    }

    public List<InfoBean> getInfos() {
        return infos;
    }

    public void setIsFuncOpen(boolean isFuncOpen) {
        this.isFuncOpen = isFuncOpen;
    }

    public boolean getIsFuncOpen() {
        return isFuncOpen;
    }

    /**
     * 奖励信息
     */
    public static class InfoBean {
        /**
         * 类型
         */
        private int type;
        /**
         * count, isSigned, icon and desc describe one reward entry. Each entry's isSigned flag is
         * independent of the outer isTodaySigned.
         */
        private int count;
        private boolean isSigned;
        private String icon;
        private String desc;

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setSigned(boolean signed) {
            isSigned = signed;
        }

        public boolean isSigned() {
            return isSigned;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
