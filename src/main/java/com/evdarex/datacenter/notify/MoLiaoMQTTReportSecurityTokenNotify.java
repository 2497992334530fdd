/*
 * Pairs BaseNotify with a nested holder for a single bizId string, null until setBizId runs and
 * returned as set.
 */
package com.evdarex.datacenter.notify;

/**
 * Asks the client to report its security token (1001013).
 */
public class MoLiaoMQTTReportSecurityTokenNotify extends BaseNotify<MoLiaoMQTTReportSecurityTokenNotify.Data> {
    public static class Data {
        private String bizId;

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getBizId() {
            return bizId;
        }
    }
}
