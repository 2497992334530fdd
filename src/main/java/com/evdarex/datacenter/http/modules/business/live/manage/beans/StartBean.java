package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * Reply of /api/live/mng/start. No field of it is read.
 */
public class StartBean {
}
