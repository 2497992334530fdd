/*
 * Wraps one DataBean under data; getData() returns that same instance, non-null from construction.
 */
package com.evdarex.centralhub.services.config.beans;

/**
 * The server config document, {"data":{...}}, as served from the server-config url and kept
 * locally as JSON.
 */
public class ServerConfigBean {
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }
}
