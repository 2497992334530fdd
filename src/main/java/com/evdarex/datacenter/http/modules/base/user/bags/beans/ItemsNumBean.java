/*
 * Plain data holder for a list of id and count pairs: ItemsNumBean wraps an array of ItemNumBean,
 * each with one long id and one long num, and neither value is checked.
 */
package com.evdarex.datacenter.http.modules.base.user.bags.beans;

public class ItemsNumBean {
    private ItemNumBean[] items;

    public void setItems(ItemNumBean[] items) {
        this.items = items;
    }

    public ItemNumBean[] getItems() {
        return items;
    }

    public static class ItemNumBean {
        private long id;
        private long num;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public long getNum() {
            return num;
        }
    }
}
