package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans;

/**
 * Reply of /api/hall/heartbeat/batch. No field of it is read.
 */
public class BatchBean {
}
