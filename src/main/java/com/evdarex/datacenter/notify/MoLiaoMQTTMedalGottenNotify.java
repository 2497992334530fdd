/*
 * Pairs BaseNotify with a nested holder carrying only the long id of the medal obtained, 0 until
 * setId runs.
 */
package com.evdarex.datacenter.notify;

/**
 * The self user got a medal (1001006).
 */
public class MoLiaoMQTTMedalGottenNotify extends BaseNotify<MoLiaoMQTTMedalGottenNotify.Data> {
    public static class Data {
        //勋章ID
        private long id;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
