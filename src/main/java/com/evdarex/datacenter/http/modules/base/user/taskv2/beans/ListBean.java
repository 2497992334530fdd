/*
 * Models the result of the taskv2 list call: an array of TaskBean, each holding a TaskInfoBean
 * plus a double completeValue and an int rewardState. Unlike the task package's ListBean,
 * completeValue and target are doubles, reward is one object with exp and redPacket instead of an
 * array, the period constants add week and month, and the type constants are numbered from 1. Each
 * constant group sits next to the field it names: Type and Period inside TaskInfoBean, RewardState
 * inside TaskBean, each as a source-only lint annotation.
 */
package com.evdarex.datacenter.http.modules.base.user.taskv2.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ListBean {
    /**
     * Null until set; the getter returns this same array.
     */
    private TaskBean[] tasks;

    public void setTasks(TaskBean[] tasks) {
        this.tasks = tasks;
    }

    public TaskBean[] getTasks() {
        return this.tasks;
    }


    public static class TaskBean {
        private TaskInfoBean taskInfo;
        /**
         * A double, so fractional amounts are kept; an unset field reads 0.0.
         */
        private double completeValue;
        /**
         * Defaults to 0, which is REWARD_STATE_NOT_RECEIVED, so an unset state looks like an
         * unclaimed reward.
         */
        private int rewardState;

        public void setTaskInfo(TaskInfoBean taskInfo) {
            this.taskInfo = taskInfo;
        }

        public TaskInfoBean getTaskInfo() {
            return this.taskInfo;
        }

        public void setCompleteValue(double completeValue) {
            this.completeValue = completeValue;
        }

        public double getCompleteValue() {
            return this.completeValue;
        }

        public void setRewardState(int rewardState) {
            this.rewardState = rewardState;
        }

        public int getRewardState() {
            return this.rewardState;
        }


        public static class TaskInfoBean {
            private long id;
            private int period;
            /**
             * An unset type reads 0, which matches none of the Type constants (1 to 15), while an
             * unset period reads 0, which is PERIOD_ONCE.
             */
            private int type;
            /**
             * Held as a double, the same type as TaskBean.completeValue, so both can carry
             * fractional amounts.
             */
            private double target;
            private String title;
            private String content;
            /**
             * A single object, not an array, so each task carries one exp amount and one redPacket
             * amount; it stays null until set.
             */
            private RewardBean reward;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return this.id;
            }

            public void setPeriod(int period) {
                this.period = period;
            }

            public int getPeriod() {
                return this.period;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return this.type;
            }

            public void setTarget(double target) {
                this.target = target;
            }

            public double getTarget() {
                return this.target;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return this.title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return this.content;
            }

            public void setReward(RewardBean reward) {
                this.reward = reward;
            }

            public RewardBean getReward() {
                return this.reward;
            }


            public static class RewardBean {
                /**
                 * exp is an int and redPacket a long, so redPacket can hold values past
                 * Integer.MAX_VALUE (2147483647) while exp cannot.
                 */
                private int exp;
                private long redPacket;

                public void setExp(int exp) {
                    this.exp = exp;
                }

                public int getExp() {
                    return this.exp;
                }

                public void setRedPacket(long redPacket) {
                    this.redPacket = redPacket;
                }

                public long getRedPacket() {
                    return this.redPacket;
                }
            }


            /**
             * 任务类型：个人认证。
             */
            public static final int TYPE_CERTIFY = 1;
            /**
             * 任务类型：用户等级达到。
             */
            public static final int TYPE_LEVEL = 2;
            /**
             * 任务类型：关注主播数达到。
             */
            public static final int TYPE_FOCUS_NUM = 3;
            /**
             * 任务类型：发送普通礼物数达到。
             */
            public static final int TYPE_SEND_NORMAL_GIFT_NUM = 4;
            /**
             *   任务类型：接收普通礼物数达到。
             */
            public static final int TYPE_RECEIVE_NORMAL_GIFT_NUM=5;

            /**
             * *任务类型：房间总时间数达到。
             */
            public static final int TYPE_ENTER_ROOM = 6;
            /**
             * *任务类型：首次充值。
             */
            public static final int TYPE_FIRST_RECHARGE = 7;

            /**
             * *任务类型：获得头像框数量。
             */
            public static final int TYPE_AVATAR_FRAME_NUM = 8;

            /**
             * 任务类型：获得坐骑数量。
             */
            public static final int TYPE_CAR_NUM = 9;


            /**
             * 任务类型：游戏中获赞数量
             */
            public static final int TYPE_GAME_LIKE_NUM = 10;


            /**
             * 任务类型：游戏中被赞数量
             */
            public static final int TYPE_GAME_BE_LIKED_NUM = 11;

            /**
             * 任务类型：游戏Sing轮赢的次数或轮数
             */
            public static final int TYPE_GAME_SING_WIN_NUM = 12;

            /**
             * 任务类型：游戏猜拳次数或者轮数
             */
            public static final int TYPE_GAME_GUESS_WIN_NUM = 13;

            /**
             * 任务类型：赠送大额礼物（爆炸礼物、盲盒、铂金(金彩)、飞甲）的数量或者价值
             */
            public static final int TYPE_SEND_LARGE_GIFT = 14;

            /**
             * 任务类型游戏邀请次数
             */
            public static final int TYPE_GAME_INVITE = 15;

            /**
             * The listed order differs from the numeric order (12, 11, 10), but IntDef treats the
             * list as a set, so the order has no effect; all fifteen Type constants, 1 to 15, are
             * included.
             */
            @Retention(RetentionPolicy.SOURCE)
            @IntDef({
                    TYPE_CERTIFY,
                    TYPE_LEVEL,
                    TYPE_FOCUS_NUM,
                    TYPE_SEND_NORMAL_GIFT_NUM,
                    TYPE_RECEIVE_NORMAL_GIFT_NUM,
                    TYPE_ENTER_ROOM,
                    TYPE_FIRST_RECHARGE,
                    TYPE_AVATAR_FRAME_NUM,
                    TYPE_CAR_NUM,
                    TYPE_GAME_SING_WIN_NUM,
                    TYPE_GAME_BE_LIKED_NUM,
                    TYPE_GAME_LIKE_NUM,
                    TYPE_GAME_GUESS_WIN_NUM,
                    TYPE_SEND_LARGE_GIFT,
                    TYPE_GAME_INVITE
            })
            public @interface Type {
            }

            /**
             * 任务周期：一次型。
             */
            public static final int PERIOD_ONCE = 0;
            /**
             * 任务周期：日。
             */
            public static final int PERIOD_DAY = 1;
            /**
             * 任务周期：周。
             */
            public static final int PERIOD_WEEK = 2;
            /**
             * 任务周期：月。
             */
            public static final int PERIOD_MONTH = 3;

            /**
             * Four periods, 0 to 3. PERIOD_DAY is 1, just as TASK_PERIOD_DAY is in the task
             * package, but week and month exist only in this set.
             */
            @Retention(RetentionPolicy.SOURCE)
            @IntDef({
                    PERIOD_ONCE,
                    PERIOD_DAY,
                    PERIOD_WEEK,
                    PERIOD_MONTH
            })
            public @interface Period {
            }
        }


        /**
         * 奖励状态：未领取。
         */
        public static final int REWARD_STATE_NOT_RECEIVED = 0;
        /**
         * 奖励状态：已领取。
         */
        public static final int REWARD_STATE_RECEIVED = 1;

        /**
         * Nested in TaskBean next to rewardState and spelled REWARD_STATE_NOT_RECEIVED, while the
         * task package's ListBean declares REWARD_STATE_NOT_RECEIVE at top level; both sets use 0
         * and 1.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                REWARD_STATE_NOT_RECEIVED,
                REWARD_STATE_RECEIVED
        })
        public @interface RewardState {
        }
    }
}
