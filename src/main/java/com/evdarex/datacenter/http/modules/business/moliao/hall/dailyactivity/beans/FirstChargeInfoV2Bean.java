/*
 * Holds the newer first-charge response, whose one field is a nested activity object with open and
 * completed flags, three image strings and a goods id. The outer getter returns null until
 * setActivity runs, so callers check it before reading the nested fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

public class FirstChargeInfoV2Bean {
    private ActivityBean activity;

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    /**
     * Static nested, so it can be created without an outer instance. Unset flags read false and an
     * unset goodsId reads 0.
     */
    public static class ActivityBean {
        private boolean isOpen;
        private boolean isComplete;
        private String image;
        private String image2;
        private String image3;
        private long goodsId;

        /**
         * Accessors drop the is prefix of the field: setOpen pairs with isOpen.
         */
        public void setOpen(boolean open) {
            isOpen = open;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setComplete(boolean complete) {
            isComplete = complete;
        }

        public boolean isComplete() {
            return isComplete;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public void setImage2(String image2) {
            this.image2 = image2;
        }

        public String getImage2() {
            return image2;
        }

        public void setImage3(String image3) {
            this.image3 = image3;
        }

        public String getImage3() {
            return image3;
        }
    }
}
