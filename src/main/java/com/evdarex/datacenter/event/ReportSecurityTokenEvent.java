/*
 * Carries a single business id string, set once in the constructor; nothing here rejects a null
 * value.
 */
package com.evdarex.datacenter.event;

//上报风险token事件
public class ReportSecurityTokenEvent {

    private final String bizId;

    public ReportSecurityTokenEvent(String bizId) {
        this.bizId = bizId;
    }

    public String getBizId() {
        return bizId;
    }

}
