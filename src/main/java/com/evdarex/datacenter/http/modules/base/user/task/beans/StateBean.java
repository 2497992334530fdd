package com.evdarex.datacenter.http.modules.base.user.task.beans;

/**
 * Reply of /api/user/task/state. No field of it is read.
 */
public class StateBean {
}
