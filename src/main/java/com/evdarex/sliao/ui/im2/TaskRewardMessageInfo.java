/*
 * An immutable value built by TaskRewardHelper from the decoded payload. It holds the reward
 * amount and the two completion flags that decide which shortcut rows are shown and which reward
 * string initView formats.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class TaskRewardMessageInfo extends MessageInfo {
    /**
     * Passed to I18nUtil.formatString as the argument of whichever reward string is chosen.
     */
    private final long reward;
    /**
     * When true, the real-person shortcut row is hidden.
     */
    private final boolean isRealPersonTaskCompleted;
    /**
     * When true, the novice-task shortcut row is hidden.
     */
    private final boolean isNoviceTaskCompleted;

    public TaskRewardMessageInfo(long reward, boolean isRealPersonTaskCompleted, boolean isNoviceTaskCompleted) {
        setMsgType(Constants.MSG_TYPE_TASK_REWARD);
        this.reward = reward;
        this.isRealPersonTaskCompleted = isRealPersonTaskCompleted;
        this.isNoviceTaskCompleted = isNoviceTaskCompleted;
    }

    public long getReward() {
        return reward;
    }

    public boolean isRealPersonTaskCompleted() {
        return isRealPersonTaskCompleted;
    }

    public boolean isNoviceTaskCompleted() {
        return isNoviceTaskCompleted;
    }
}
