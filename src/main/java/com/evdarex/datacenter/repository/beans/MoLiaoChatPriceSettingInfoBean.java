/*
 * Carries a list of selectable chat price options, each with a description, a choosable flag and a
 * numeric value; the outer bean only wraps the list.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class MoLiaoChatPriceSettingInfoBean {

    /**
     * Null until setItems is called; the list is kept by reference, not copied.
     */
    private List<ItemBean> items;

    /**
     * A single option; no method checks value against the flag or the description.
     */
    public static class ItemBean {
        private String desc;
        private boolean isChoosable;
        private long value;

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Paired with isChoosable(), so JavaBeans tools see this property as "choosable".
         */
        public void setChoosable(boolean choosable) {
            isChoosable = choosable;
        }

        public boolean isChoosable() {
            return isChoosable;
        }

        public void setValue(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }
}
