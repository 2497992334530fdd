/*
 * Describes a task reward as the payload of BaseNotify: which coin, how much, and two independent
 * completion flags for the real-person and novice tasks. All four fields are plain mutable values
 * that read zero or false until set.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMTaskRewardNotify extends BaseNotify<MoLiaoIMTaskRewardNotify.MoLiaoIMTaskRewardData>
{
    public static class MoLiaoIMTaskRewardData
    {
        private int coinId;
        private long reward;
        /**
         * The accessors for both flags drop the is prefix. Bean-style tools therefore see
         * properties named realPersonTaskCompleted and noviceTaskCompleted.
         */
        private boolean isRealPersonTaskCompleted;
        private boolean isNoviceTaskCompleted;

        public int getCoinId()
        {
            return coinId;
        }

        public void setCoinId(int coinId)
        {
            this.coinId = coinId;
        }

        public long getReward()
        {
            return reward;
        }

        public void setReward(long reward)
        {
            this.reward = reward;
        }

        public boolean isRealPersonTaskCompleted()
        {
            return isRealPersonTaskCompleted;
        }

        public void setRealPersonTaskCompleted(boolean realPersonTaskCompleted)
        {
            isRealPersonTaskCompleted = realPersonTaskCompleted;
        }

        public boolean isNoviceTaskCompleted()
        {
            return isNoviceTaskCompleted;
        }

        public void setNoviceTaskCompleted(boolean noviceTaskCompleted)
        {
            isNoviceTaskCompleted = noviceTaskCompleted;
        }
    }
}
