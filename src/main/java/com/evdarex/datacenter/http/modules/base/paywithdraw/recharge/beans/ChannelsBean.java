/*
 * Maps the recharge-channels reply. It mirrors the pay ChannelsBean field for field, adds
 * suggested amounts and a discount ratio to each channel, and has its own nested BankInfoBean.
 * Fields are private and are set and read through accessors that do no checks.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans;

public class ChannelsBean {
    /**
     * Null until setChannels runs; getChannels returns that same array, so callers share it.
     */
    private ChannelBean[] channels;

    public void setChannels(ChannelBean[] channels) {
        this.channels = channels;
    }

    public ChannelBean[] getChannels() {
        return channels;
    }

    /**
     * One recharge channel; its amount bounds, suggested amounts and discount are plain stored
     * values with no validation here.
     */
    public static class ChannelBean{
        private int id;
        private String accountName;
        private String channelType;
        private String payType;
        private String qrCode;
        private BankInfoBean bankInfo;
        /**
         * Nothing checks that minAmount is at most maxAmount or that the recommendAmount values
         * fall between them, so min 10 with max 5 would be stored as is.
         */
        private double minAmount;
        private double maxAmount;
        /**
         * Suggested amounts as a primitive array; it is null when never set, so check for null
         * before iterating.
         */
        private double[] recommendAmount;
        /**
         * An int field holds no fraction, so the ratio must already be a whole number when it is
         * set.
         */
        private int discountRatio;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getPayType() {
            return payType;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setBankInfo(BankInfoBean bankInfo) {
            this.bankInfo = bankInfo;
        }

        public BankInfoBean getBankInfo() {
            return bankInfo;
        }

        public void setMinAmount(double minAmount) {
            this.minAmount = minAmount;
        }

        public double getMinAmount() {
            return minAmount;
        }

        public void setMaxAmount(double maxAmount) {
            this.maxAmount = maxAmount;
        }

        public double getMaxAmount() {
            return maxAmount;
        }

        public void setRecommendAmount(double[] recommendAmount) {
            this.recommendAmount = recommendAmount;
        }

        public double[] getRecommendAmount() {
            return recommendAmount;
        }

        public void setDiscountRatio(int discountRatio) {
            this.discountRatio = discountRatio;
        }

        public int getDiscountRatio() {
            return discountRatio;
        }

        /**
         * A separate type from the pay package's BankInfoBean, so the two are not interchangeable
         * even though their fields match.
         */
        public static class BankInfoBean{
            private String bankName;
            private String accountName;
            private String cardNo;

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getBankName() {
                return bankName;
            }

            public void setAccountName(String accountName) {
                this.accountName = accountName;
            }

            public String getAccountName() {
                return accountName;
            }

            public void setCardNo(String cardNo) {
                this.cardNo = cardNo;
            }

            public String getCardNo() {
                return cardNo;
            }
        }
    }
}
