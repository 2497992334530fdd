/*
 * Holds the state of the current match order: a gift id and count, a low/high range and two flags,
 * each read and written through plain accessors. giftNum and acceptNewUser match the parameter
 * names that orderStart sends.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class OrderInfoBean {
    private long giftId;
    private int giftNum;
    private RangeBean range;
    private boolean isReceiving;
    private boolean acceptNewUser;

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setRange(RangeBean range) {
        this.range = range;
    }

    public RangeBean getRange() {
        return range;
    }

    /**
     * The accessors keep the is prefix (setIsReceiving/getIsReceiving), so JavaBeans introspection
     * sees a property named isReceiving, the same name as the field.
     */
    public void setIsReceiving(boolean receiving) {
        isReceiving = receiving;
    }

    public boolean getIsReceiving() {
        return isReceiving;
    }

    public void setAcceptNewUser(boolean acceptNewUser) {
        this.acceptNewUser = acceptNewUser;
    }

    public boolean getAcceptNewUser() {
        return acceptNewUser;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return giftId;
    }

    /**
     * Two ints, with no check that low is at most high.
     */
    public static class RangeBean {
        private int low;
        private int high;

        public void setLow(int low) {
            this.low = low;
        }

        public int getLow() {
            return low;
        }

        public void setHigh(int high) {
            this.high = high;
        }

        public int getHigh() {
            return high;
        }
    }
}
