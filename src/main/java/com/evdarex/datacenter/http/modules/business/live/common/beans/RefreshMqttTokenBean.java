package com.evdarex.datacenter.http.modules.business.live.common.beans;

/**
 * Reply of /api/live/refreshMqttToken. No field of it is read.
 */
public class RefreshMqttTokenBean {
}
