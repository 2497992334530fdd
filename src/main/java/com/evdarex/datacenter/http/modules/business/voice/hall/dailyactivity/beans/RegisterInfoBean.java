package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

/**
 * Reply of /api/hall/daily_activity/register/info. No field of it is read.
 */
public class RegisterInfoBean {
}
