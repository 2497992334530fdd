/*
 * Payload for a notification that a user's currency balance changed. BaseNotify carries the
 * currency id and the resulting amount, not the size of the change.
 */
package com.evdarex.datacenter.notify;

public class UserCoinNumChangedNotify extends BaseNotify<UserCoinNumChangedNotify.UserCoinNumChangedData> {
    public static class UserCoinNumChangedData {
        /**
         * 货币id
         */
        private int coinId;
        /**
         * 变动后的货币数量
         */
        private long num;

        public void setCoinId(int coinId) {
            this.coinId = coinId;
        }

        public int getCoinId() {
            return coinId;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public long getNum() {
            return num;
        }
    }

}
