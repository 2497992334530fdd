package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

/**
 * Reply of /api/hall/activity/applied. No field of it is read.
 */
public class AppliedBean {
}
