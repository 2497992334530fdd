/*
 * Maps the pay-channels reply: a list of channels, each with name and type strings, a QR code
 * string, bank details and an allowed amount range. All fields are private, with paired setters
 * and getters and no checks, so values are read back exactly as they were set.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans;

public class ChannelsBean {
    /**
     * Null until setChannels runs; the getter hands out the same array reference, so edits to that
     * array change this bean.
     */
    private ChannelBean[] channels;

    public void setChannels(ChannelBean[] channels) {
        this.channels = channels;
    }

    public ChannelBean[] getChannels() {
        return channels;
    }

    /**
     * One payable channel. Its accountName is a separate field from the accountName in
     * BankInfoBean, so the two may differ.
     */
    public static class ChannelBean{
        private int id;
        private String accountName;
        private String channelType;
        private String payType;
        private String qrCode;
        /**
         * Nested object that stays null unless setBankInfo is called.
         */
        private BankInfoBean bankInfo;
        /**
         * minAmount and maxAmount are stored as given. Nothing here checks that min is at most max
         * or that an amount falls inside the range, so callers must do that.
         */
        private double minAmount;
        private double maxAmount;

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

        /**
         * Bank account details for a channel: bank name, holder name and card number, all kept as
         * strings so leading zeros in cardNo survive.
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
