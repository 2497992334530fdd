package com.evdarex.datacenter.http.modules.base.user.account.beans;

/**
 * Reply of /api/user/account/logs. No field of it is read.
 */
public class LogsBean {
}
