/*
 * Adds a title with a setter only; everything else comes from the parent.
 */
package com.evdarex.datacenter.manager.task;

/**
 * The task shown in the home list: a message task that carries a title instead of a name.
 */
public class MoLiaoHomeTaskInfo extends MoLiaoMessageTaskInfo {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
