package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

/**
 * Reply of /api/chat/club/dare/task/undone. No field of it is read.
 */
public class TaskUndoneBean {
}
