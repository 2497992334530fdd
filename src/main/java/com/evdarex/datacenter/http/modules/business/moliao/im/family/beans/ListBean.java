/*
 * Holds a list of extended family records; each FamilyBean inherits id, name and portrait, with
 * their setters, from BaseInfoBean.FamilyBean and adds its own mutable fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

/**
 * One page of families.
 */
public class ListBean {
    /**
     * Typed as this class's FamilyBean, so entries expose both the inherited and the added fields.
     */
    private List<FamilyBean> families;

    public List<FamilyBean> getFamilies() {
        return families;
    }

    /**
     * A family's base info with its description, experience and member numbers.
     */
    public static class FamilyBean extends BaseInfoBean.FamilyBean {
        private String desc;
        private long exp;
        /**
         * maxMemberNum and memberNum are independent ints; nothing here keeps memberNum at or
         * below maxMemberNum.
         */
        private int maxMemberNum;
        private int memberNum;

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setExp(long exp) {
            this.exp = exp;
        }

        public long getExp() {
            return exp;
        }

        public void setMaxMemberNum(int maxMemberNum) {
            this.maxMemberNum = maxMemberNum;
        }

        public int getMaxMemberNum() {
            return maxMemberNum;
        }

        public void setMemberNum(int memberNum) {
            this.memberNum = memberNum;
        }

        public int getMemberNum() {
            return memberNum;
        }
    }
}
