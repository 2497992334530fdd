/*
 * Holds one task item: id, type code, name, reward type and amount, claim state and a reward
 * description. Equality and hashing cover all seven fields. The Type and State annotations have
 * source retention only and no members, so they mark which ints carry these codes without limiting
 * the values a setter accepts.
 */
package com.evdarex.datacenter.manager.task;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class MoLiaoMessageTaskInfo {
    /**
     * Type codes are sparse (0, 16, 17, 19, 27, 30), so code that switches on them must not assume
     * a contiguous range.
     */
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_USER_VOICE = 16;
    public static final int TYPE_USER_PHOTO = 17;
    public static final int TYPE_USER_INFO_BASE = 19;
    public static final int TYPE_REAL_PERSON_VERIFY = 27;
    public static final int TYPE_AVATAR = 30;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    /**
     * State codes run 0 to 2, matching the constants of the same names in
     * MoLiaoTaskInfoBean.ItemBean.
     */
    public static final int STATE_NOT_COMPLETE = 0;
    public static final int STATE_NOT_RECEIVE = 1;
    public static final int STATE_RECEIVED = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    private long id;
    private @Type int type;
    private String name;
    private int rewardType;
    /**
     * Compared with Double.compare in equals, so NaN equals NaN while 0.0 and -0.0 differ. This
     * agrees with the boxed Double hashing done by Objects.hash.
     */
    private double reward;
    private @State int state;
    private String receiveRewardDesc;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    public @Type int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public double getReward() {
        return reward;
    }

    public void setState(@State int state) {
        this.state = state;
    }

    public @State int getState() {
        return state;
    }

    public void setReceiveRewardDesc(String receiveRewardDesc) {
        this.receiveRewardDesc = receiveRewardDesc;
    }

    public String getReceiveRewardDesc() {
        return receiveRewardDesc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MoLiaoMessageTaskInfo that = (MoLiaoMessageTaskInfo) o;
        // Both the string fields and the numeric fields must match. A null name equals only
        // another null name, through Objects.equals.
        return id == that.id &&
                type == that.type &&
                rewardType == that.rewardType &&
                Double.compare(that.reward, reward) == 0 &&
                state == that.state &&
                Objects.equals(name, that.name) &&
                Objects.equals(receiveRewardDesc, that.receiveRewardDesc);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects always produce equal
        // hash codes.
        return Objects.hash(id, type, name, rewardType, reward, state, receiveRewardDesc);
    }
}
