/*
 * Mutable pair of an int id and a double num, each with a setter and getter.
 */
package com.evdarex.datacenter.manager.task;

/**
 * A received reward; id 0 is money, num its amount.
 */
public class MoLiaoTaskRewardInfo {
    private int id;
    /**
     * A double, so an amount can carry fractions.
     */
    private double num;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public double getNum() {
        return num;
    }
}
