package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

/**
 * Reply of /api/voiceroom/match/config. No field of it is read.
 */
public class ConfigBean {
}
