/*
 * Wraps a list of families whose entries extend ListBean.FamilyBean with a level number.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean;

import java.util.List;

public class MoLiaoFamilyListBean {
    private List<FamilyBean> families;

    /**
     * Adds a level to the inherited family fields.
     */
    public static class FamilyBean extends ListBean.FamilyBean {
        private int level;

        /**
         * No-arg form leaves level at 0 and the inherited fields at their defaults.
         */
        public FamilyBean() {
        }

        /**
         * Copies id, name, portrait, desc, exp and both member counts through the inherited
         * setters, then sets level. Throws NullPointerException if familyBean is null, and the
         * source bean is left unchanged.
         */
        public FamilyBean(ListBean.FamilyBean familyBean, int level) {
            setId(familyBean.getId());
            setName(familyBean.getName());
            setPortrait(familyBean.getPortrait());
            setDesc(familyBean.getDesc());
            setExp(familyBean.getExp());
            setMaxMemberNum(familyBean.getMaxMemberNum());
            setMemberNum(familyBean.getMemberNum());
            this.level = level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    public void setFamilies(List<FamilyBean> families) {
        this.families = families;
    }

    public List<FamilyBean> getFamilies() {
        return families;
    }
}
