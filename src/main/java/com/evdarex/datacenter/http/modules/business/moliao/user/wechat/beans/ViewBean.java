/*
 * Holds the view reply: status selects which one of the three nested parts applies, and every part
 * offers getters only.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

/**
 * What the own user may see of another user's WeChat: status 0 not set, 1 not bought, 2 bought.
 */
public class ViewBean {
    /**
     * Read this first to pick the nested bean: getPurchased for 2, getNotPurchased for 1,
     * getNotSet for 0; nothing here makes the other two null, so null-check what you use.
     */
    private int status;
    private NotSetBean notSet;
    private NotPurchasedBean notPurchased;
    private PurchasedBean purchased;

    public int getStatus() {
        return status;
    }

    public NotSetBean getNotSet() {
        return notSet;
    }

    public NotPurchasedBean getNotPurchased() {
        return notPurchased;
    }

    public PurchasedBean getPurchased() {
        return purchased;
    }

    public static class NotSetBean {
        /**
         * The field is named isInvite, so by default Gson maps a JSON key of the same name onto
         * it.
         */
        private boolean isInvite;

        public boolean isInvite() {
            return isInvite;
        }
    }

    public static class NotPurchasedBean {
        private int videoTime;
        private long price;

        public int getVideoTime() {
            return videoTime;
        }

        public long getPrice() {
            return price;
        }
    }

    public static class PurchasedBean {
        private String wechat;
        /**
         * Named isCanComplaint like its getter, so the JSON key must carry that same name to fill
         * it.
         */
        private boolean isCanComplaint;

        public String getWechat() {
            return wechat;
        }

        public boolean isCanComplaint() {
            return isCanComplaint;
        }
    }
}
