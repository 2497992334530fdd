/*
 * Pairs BaseNotify with a nested holder for the new charm level as an int, 0 until setLevel runs.
 */
package com.evdarex.datacenter.notify;

/**
 * The self user's charm level changed (1016).
 */
public class UserCharmLevelChangedNotify extends BaseNotify<UserCharmLevelChangedNotify.UserCharmLevelChangedData> {
    public static class UserCharmLevelChangedData {
        //新魅力等级
        private int level;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
