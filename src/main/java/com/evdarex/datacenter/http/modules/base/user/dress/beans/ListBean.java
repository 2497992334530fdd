/*
 * Carries a flat array of items, each with an item id, a type code, an in-use flag and an end
 * time, as in the sample in the field comment; it has only plain fields with setters and getters.
 */
package com.evdarex.datacenter.http.modules.base.user.dress.beans;

public class ListBean {
    /**
     * items : [{"itemId":12345,"type":12345,"isInUse":true,"endTime":12345}]
     */

    private ItemBean[] items;

    public void setItems(ItemBean[] items) {
        this.items = items;
    }

    public ItemBean[] getItems() {
        return items;
    }

    public static class ItemBean {
        /**
         * itemId : 12345
         * type : 12345
         * isInUse : true
         * endTime : 12345
         */

        private long itemId;
        private int type;
        /**
         * The accessors keep the Is in their names, setIsInUse and getIsInUse; the flag reads
         * false until set.
         */
        private boolean isInUse;
        private long endTime;

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public long getItemId() {
            return itemId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setIsInUse(boolean isInUse) {
            this.isInUse = isInUse;
        }

        public boolean getIsInUse() {
            return isInUse;
        }
    }
}
