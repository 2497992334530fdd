/*
 * Holds the result of the first-charge request: a receive state flag, a gift ratio and a diamond
 * cap. An int state that is never set stays 0, which equals STATE_CAN_NOT_RECEIVE.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FirstChargeInfoBean {
    public static final int STATE_CAN_NOT_RECEIVE = 0;
    public static final int STATE_CAN_RECEIVE = 1;
    /**
     * Source-only marker, so nothing checks the int at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private int state;
    /**
     * Boxed, so ratio and max can be null while state cannot.
     */
    private Double ratio;
    private Double max;

    public void setState(int state) {
        this.state = state;
    }

    @State
    public int getState() {
        return state;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public Double getRatio() {
        return ratio;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public Double getMax() {
        return max;
    }
}
