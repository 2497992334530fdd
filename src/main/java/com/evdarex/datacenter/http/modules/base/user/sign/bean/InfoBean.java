/*
 * Holds a sign-in status: a running count, whether today is already signed, whether the feature is
 * open, and an array of ConfigBean entries that each pair a count with its rewards. Every class
 * here is a plain mutable holder with one getter and one setter per field and no logic, so values
 * are whatever a caller or a deserializer sets. The int constants and the source-only Type
 * annotation let Android lint check code that handles RewardBean type values.
 */
package com.evdarex.datacenter.http.modules.base.user.sign.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InfoBean {
    /**
     * Primitive fields start at 0 or false, so an unset count reads the same as a real zero.
     */
    private int signCount;
    private boolean isTodaySigned;
    /**
     * Null until set; getConfigs returns this same array reference, so changes to its elements
     * show through the bean.
     */
    private ConfigBean[] configs;
    private boolean isFuncOpen;

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getSignCount() {
        return this.signCount;
    }

    public void setIsTodaySigned(boolean isTodaySigned) {
        this.isTodaySigned = isTodaySigned;
    }

    public boolean getIsTodaySigned() {
        return this.isTodaySigned;
    }

    public void setConfigs(ConfigBean[] configs) {
        this.configs = configs;
    }

    public ConfigBean[] getConfigs() {
        return this.configs;
    }

    public void setIsFuncOpen(boolean isFuncOpen) {
        this.isFuncOpen = isFuncOpen;
    }

    public boolean getIsFuncOpen() {
        return this.isFuncOpen;
    }


    public static class ConfigBean {
        private int count;
        /**
         * One ConfigBean can list several rewards; the array is stored and returned as is, without
         * copying.
         */
        private RewardBean[] reward;

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return this.count;
        }

        public void setReward(RewardBean[] reward) {
            this.reward = reward;
        }

        public RewardBean[] getReward() {
            return this.reward;
        }


        public static class RewardBean {
            /**
             * 未知。
             */
            public static final int TYPE_UNKNOWN = -1;
            /**
             * 钻石。
             */
            public static final int TYPE_DIAMOND = 0;
            /**
             * 礼物（礼物包）。
             */
            public static final int TYPE_GIFT = 1;
            /**
             * 装扮。
             */
            public static final int TYPE_DRESS = 2;
            /**
             * 金锤子。
             */
            public static final int TYPE_GOLDEN_HAMMER = 3;
            /**
             * 铜锤子。
             */
            public static final int TYPE_COPPER_HAMMER = 4;
            /**
             * 银锤子。
             */
            public static final int TYPE_SILVER_HAMMER = 5;

            /**
             * SOURCE retention keeps the annotation only for compile-time lint checks, so at run
             * time any int, including values outside 0–5, can still sit in type.
             */
            @Retention(RetentionPolicy.SOURCE)
            @IntDef({
                    // TYPE_UNKNOWN (-1) is not in this set, so lint flags it where a @Type value
                    // is expected.
                    TYPE_DIAMOND,
                    TYPE_GIFT,
                    TYPE_DRESS,
                    TYPE_GOLDEN_HAMMER,
                    TYPE_COPPER_HAMMER,
                    TYPE_SILVER_HAMMER,
            })
            public @interface Type {
            }

            private long id;
            private long num;
            /**
             * Boxed Integer and Long let lvl and time stay null when never set, while the
             * primitive id, num and type default to 0.
             */
            private Integer lvl;
            private Long time;
            private int type;
            private String desc;
            private String icon;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return this.id;
            }

            public void setNum(long num) {
                this.num = num;
            }

            public long getNum() {
                return this.num;
            }

            public void setLvl(Integer lvl) {
                this.lvl = lvl;
            }

            public Integer getLvl() {
                return this.lvl;
            }

            public void setTime(Long time) {
                this.time = time;
            }

            public Long getTime() {
                return this.time;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return this.type;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDesc() {
                return this.desc;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getIcon() {
                return this.icon;
            }
        }
    }
}
