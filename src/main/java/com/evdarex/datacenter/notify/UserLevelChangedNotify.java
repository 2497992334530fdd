/*
 * Pairs BaseNotify with a nested holder for the new level as an int, 0 until setLevel runs.
 */
package com.evdarex.datacenter.notify;

/**
 * The self user's level changed (1015).
 */
public class UserLevelChangedNotify extends BaseNotify<UserLevelChangedNotify.UserLevelChangedData> {
    public static class UserLevelChangedData {
        //新等级
        private int level;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
