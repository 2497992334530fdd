/*
 * Response bean for the rating request: an int rating, a nested object of three float ratios, a
 * long next-rating time and an icon string, all set and read through plain accessors.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans;

/**
 * 说明：我的评级
 */
public class RatingBean {
    private int rating;//等级
    private IncomeRatioBean incomeRatio;//收益比
    private long nextRatingTime;//下一次评级的时间
    private String icon;

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public IncomeRatioBean getIncomeRatio() {
        return incomeRatio;
    }

    public void setIncomeRatio(IncomeRatioBean incomeRatio) {
        this.incomeRatio = incomeRatio;
    }

    public long getNextRatingTime() {
        return nextRatingTime;
    }

    public void setNextRatingTime(long nextRatingTime) {
        this.nextRatingTime = nextRatingTime;
    }

    /**
     * Nested object behind the incomeRatio field, holding separate float ratios for message, gift
     * and call. Until setIncomeRatio is called, getIncomeRatio returns null.
     */
    public static class IncomeRatioBean {
        private float message;//消息收益比
        private float gift;//礼物收益比
        private float call;//通话收益比

        public float getMessage() {
            return message;
        }

        public void setMessage(float message) {
            this.message = message;
        }

        public float getGift() {
            return gift;
        }

        public void setGift(float gift) {
            this.gift = gift;
        }

        public float getCall() {
            return call;
        }

        public void setCall(float call) {
            this.call = call;
        }
    }
}
