/*
 * Mutable holder of a task type, its text and whether it is done, each with a setter and getter.
 */
package com.evdarex.datacenter.manager.task;

/**
 * A profile task as shown on the edit page.
 */
public class MoLiaoUserInfoTaskInfoBean {
    private int type;
    private String content;
    /**
     * False until setComplete(true), so a freshly built entry reads as not done.
     */
    private boolean complete;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
