/*
 * Response bean for the payOrder request: a single PayInfoBean carrying a numeric type, a string
 * data payload and the order id. WeChatPayBean is nested inside PayInfoBean, but no field in this
 * file holds one. Every field has a plain getter and setter.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

import com.google.gson.annotations.SerializedName;

public class PayOrderBean {
    private PayInfoBean payInfo;

    public void setPayInfo(PayInfoBean payInfo) {
        this.payInfo = payInfo;
    }

    public PayInfoBean getPayInfo() {
        return payInfo;
    }

    /**
     * The type is a plain int with no constants defined in this file, and data is kept as a raw
     * String whatever the type.
     */
    public static class PayInfoBean {

        private int type;
        private String data;
        /**
         * Primitive long, so a response without an orderId leaves it at 0 rather than null.
         */
        private long orderId;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public long getOrderId() {
            return orderId;
        }

        /**
         * Holds the fields of a WeChat payment request as strings, including the timestamp. Its
         * fields are public as well as having accessors, so they can be read or set either way.
         */
        public static class WeChatPayBean {
            public String appId;
            public String partnerId;
            public String prepayId;
            /**
             * "package" is a Java keyword and can't be a field name, so Gson's SerializedName maps
             * the JSON key "package" onto packageValue in both directions.
             */
            @SerializedName("package")
            public String packageValue;
            public String nonceStr;
            public String timestamp;
            public String sign;

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getAppId() {
                return appId;
            }

            public void setPartnerId(String partnerId) {
                this.partnerId = partnerId;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public void setPrepayId(String prepayId) {
                this.prepayId = prepayId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public void setPackageValue(String packageValue) {
                this.packageValue = packageValue;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public void setNonceStr(String nonceStr) {
                this.nonceStr = nonceStr;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public String getSign() {
                return sign;
            }
        }
    }

}
