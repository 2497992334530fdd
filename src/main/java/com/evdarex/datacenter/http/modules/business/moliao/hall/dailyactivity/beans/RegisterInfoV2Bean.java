/*
 * Holds the newer register-gift response: an activity object with open and already-claimed flags,
 * an image and an array of reward entries, each an id with a count. Both the activity and its
 * rewards array stay null until set, so an absent list must be told apart from an empty one.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

public class RegisterInfoV2Bean {
    private ActivityBean activity;

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public static class ActivityBean {
        private boolean isOpen;
        private boolean isAward;
        private String image;
        private RewardBean[] rewards;

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setAward(boolean award) {
            isAward = award;
        }

        public boolean isAward() {
            return isAward;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        /**
         * Stores and hands back the caller's array itself, so a change made through either side
         * shows in the bean.
         */
        public void setRewards(RewardBean[] rewards) {
            this.rewards = rewards;
        }

        public RewardBean[] getRewards() {
            return rewards;
        }

        public static class RewardBean {
            private long id;
            private long num;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setNum(long num) {
                this.num = num;
            }

            public long getNum() {
                return num;
            }
        }
    }
}
