/*
 * Holds a list of family records; FamilyBean is mutable and is also the base that the family
 * ListBean extends with more fields, so a field added or renamed here also appears in that
 * subclass.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

/**
 * Base info (id, name, portrait) of the asked families.
 */
public class BaseInfoBean {
    private List<FamilyBean> families;

    public List<FamilyBean> getFamilies() {
        return families;
    }

    /**
     * Has setters as well as getters, so callers can build or change entries themselves.
     */
    public static class FamilyBean {
        private long id;
        private String name;
        private String portrait;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
