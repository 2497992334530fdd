/*
 * Extends the reward holder, so the first reward's id and num sit in the inherited fields beside
 * these flags and the image string.
 */
package com.evdarex.datacenter.manager.task;

/**
 * The registration activity: whether it is open and claimed, its image, and its first reward as id
 * and num.
 */
public class MoLiaoTaskRegisterInfo extends MoLiaoTaskRewardInfo {
    private boolean open;
    /**
     * Set through setAward and read through isAward; false until set.
     */
    private boolean award;
    private String image;

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    public void setAward(boolean award) {
        this.award = award;
    }

    public boolean isAward() {
        return award;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
