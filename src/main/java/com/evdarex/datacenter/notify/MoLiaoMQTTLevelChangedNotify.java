/*
 * Pairs BaseNotify with a nested holder carrying only the new level as an int, 0 until setLevel
 * runs.
 */
package com.evdarex.datacenter.notify;

/**
 * The self user's level changed (1001003).
 */
public class MoLiaoMQTTLevelChangedNotify extends BaseNotify<MoLiaoMQTTLevelChangedNotify.Data> {
    public static class Data {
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
