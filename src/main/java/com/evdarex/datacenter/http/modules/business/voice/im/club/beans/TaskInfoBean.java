package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

/**
 * Reply of /api/chat/club/taskInfo. No field of it is read.
 */
public class TaskInfoBean {
}
