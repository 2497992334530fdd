package com.evdarex.datacenter.http.modules.base.user.bags.beans;

/**
 * Reply of /api/user/bag/logs. No field of it is read.
 */
public class LogsBean {
}
