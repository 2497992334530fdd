/*
 * Mutable holder of two strings, a title and a reward text, each with a setter and getter and null
 * until set.
 */
package com.evdarex.datacenter.manager.task;

/**
 * The avatar upload task shown on the mine page.
 */
public class MoLiaoUploadAvatarTaskInfo {
    private String title;
    private String rewardDesc;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }
}
