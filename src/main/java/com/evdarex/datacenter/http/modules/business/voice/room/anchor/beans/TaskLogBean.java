package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

/**
 * Reply of /api/voiceroom/anchor/task/log. No field of it is read.
 */
public class TaskLogBean {
}
