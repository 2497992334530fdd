package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

/**
 * Reply of /api/voiceroom/todayStar. No field of it is read.
 */
public class TodayStarBean {
}
