/*
 * Groups task items into three lists named once, daily and weekly, fixed by the constructor and
 * returned directly by the getters. Objects.equals on a List compares elements in order using
 * ItemBean.equals. Two beans are therefore equal only when all three lists hold items with
 * matching fields in the same order. ItemBean carries each item's id, type, text, a reward object,
 * state, target and completion values, deadline and reward count.
 */
package com.evdarex.datacenter.manager.task;

import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

public class MoLiaoTaskInfoBean {
    /**
     * The references are final, but the lists are the caller's own objects. Edits made through any
     * holder show through the getters and change equals and hashCode.
     */
    private final List<ItemBean> once;
    private final List<ItemBean> daily;
    private final List<ItemBean> weekly;

    /**
     * Any of the lists may be null. Objects.equals and Objects.hash accept null, so equality and
     * hashing still work.
     */
    public MoLiaoTaskInfoBean(List<ItemBean> once, List<ItemBean> daily, List<ItemBean> weekly) {
        this.once = once;
        this.daily = daily;
        this.weekly = weekly;
    }

    public List<ItemBean> getOnce() {
        return once;
    }

    public List<ItemBean> getDaily() {
        return daily;
    }

    public List<ItemBean> getWeekly() {
        return weekly;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MoLiaoTaskInfoBean bean = (MoLiaoTaskInfoBean) o;
        // A list with the same items in a different order does not compare equal.
        return Objects.equals(once, bean.once) &&
                Objects.equals(daily, bean.daily) &&
                Objects.equals(weekly, bean.weekly);
    }

    @Override
    public int hashCode() {
        return Objects.hash(once, daily, weekly);
    }

    public static class ItemBean {
        /**
         * The same 0 to 2 state codes as MoLiaoMessageTaskInfo.
         */
        public static final int STATE_NOT_COMPLETE = 0;
        public static final int STATE_NOT_RECEIVE = 1;
        public static final int STATE_RECEIVED = 2;

        @Retention(RetentionPolicy.SOURCE)
        public @interface State {
        }

        private long id;
        private int type;
        private String title;
        private String content;
        /**
         * In equals this field is compared with RewardBean's own equals. Two items holding
         * distinct reward objects match only if that class gives value equality.
         */
        private ListV2Bean.TaskBean.TaskInfoBean.RewardBean reward;
        private String rewardDesc;
        private @State int state;
        /**
         * target and completeValue are compared with Double.compare, so NaN matches NaN and 0.0
         * differs from -0.0.
         */
        private double target;
        private double completeValue;
        private long deadline;
        /**
         * A whole-number count here, while MoLiaoTaskCompleteInfo keeps its reward amount as a
         * double.
         */
        private long rewardNum;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public ListV2Bean.TaskBean.TaskInfoBean.RewardBean getReward() {
            return reward;
        }

        public void setReward(ListV2Bean.TaskBean.TaskInfoBean.RewardBean reward) {
            this.reward = reward;
        }

        public void setRewardDesc(String rewardDesc) {
            this.rewardDesc = rewardDesc;
        }

        public String getRewardDesc() {
            return rewardDesc;
        }

        public void setState(@State int state) {
            this.state = state;
        }

        public @State int getState() {
            return state;
        }

        public double getTarget() {
            return target;
        }

        public void setTarget(double target) {
            this.target = target;
        }

        public double getCompleteValue() {
            return completeValue;
        }

        public void setCompleteValue(double completeValue) {
            this.completeValue = completeValue;
        }

        public long getDeadline() {
            return deadline;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        public void setRewardNum(long rewardNum) {
            this.rewardNum = rewardNum;
        }

        public long getRewardNum() {
            return rewardNum;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ItemBean itemBean = (ItemBean) o;
            // Compares all eleven fields. A difference in any one of them, such as completeValue,
            // makes two items unequal.
            return id == itemBean.id &&
                    type == itemBean.type &&
                    state == itemBean.state &&
                    Double.compare(itemBean.target, target) == 0 &&
                    Double.compare(itemBean.completeValue, completeValue) == 0 &&
                    deadline == itemBean.deadline &&
                    rewardNum == itemBean.rewardNum &&
                    Objects.equals(title, itemBean.title) &&
                    Objects.equals(content, itemBean.content) &&
                    Objects.equals(reward, itemBean.reward) &&
                    Objects.equals(rewardDesc, itemBean.rewardDesc);
        }

        @Override
        public int hashCode() {
            // Hashes the same eleven fields equals compares, keeping equal items in the same hash
            // bucket.
            return Objects.hash(id, type, title, content, reward, rewardDesc, state, target, completeValue, deadline, rewardNum);
        }
    }
}
