/*
 * Plain data holder for a completed task: its title, reward description, reward coin id and reward
 * amount. It has no logic or equality override.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoTaskCompleteInfo {
    private String title;
    private String receiveRewardDesc;
    private int rewardCoinId;
    /**
     * Stored as a double, so fractional amounts are kept, unlike ItemBean's long rewardNum.
     */
    private double rewardNum;

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setReceiveRewardDesc(String receiveRewardDesc) {
        this.receiveRewardDesc = receiveRewardDesc;
    }

    public String getReceiveRewardDesc() {
        return receiveRewardDesc;
    }

    public int getRewardCoinId() {
        return rewardCoinId;
    }

    public void setRewardCoinId(int rewardCoinId) {
        this.rewardCoinId = rewardCoinId;
    }

    public double getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(double rewardNum) {
        this.rewardNum = rewardNum;
    }
}
