/*
 * Empty type for the heartbeat gift reply; it has no fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans;

public class GiftBean {
}
