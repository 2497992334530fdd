/*
 * Maps the trader-channels reply: a list of traders, each with a name, a discount ratio, qq,
 * wechat and onlineService strings, and the charge types it accepts. All of it is held through
 * setters and getters that do no checks.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans;

public class TraderChannelsBean {
    /**
     * Null until setChannels runs; the getter shares the stored array.
     */
    private ChannelBean[] channels;

    public void setChannels(ChannelBean[] channels) {
        this.channels = channels;
    }

    public ChannelBean[] getChannels() {
        return channels;
    }

    public static class ChannelBean{
        private String name;
        /**
         * Kept as a whole number, as in the recharge ChannelBean.
         */
        private int discountRatio;
        private String qq;
        private String wechat;
        private String onlineService;
        /**
         * Charge type codes are raw ints with no IntDef or range check applied, and the array is
         * null if never set.
         */
        private int[] chargeType;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setDiscountRatio(int discountRatio) {
            this.discountRatio = discountRatio;
        }

        public int getDiscountRatio() {
            return discountRatio;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getQq() {
            return qq;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getWechat() {
            return wechat;
        }

        public void setOnlineService(String onlineService) {
            this.onlineService = onlineService;
        }

        public String getOnlineService() {
            return onlineService;
        }

        public void setChargeType(int[] chargeType) {
            this.chargeType = chargeType;
        }

        public int[] getChargeType() {
            return chargeType;
        }
    }
}
