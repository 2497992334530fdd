/*
 * Mutable title and content pair with getters and setters only.
 */
package com.evdarex.sliao.ui.user.bean;

/**
 * One line of a user's base info: its title and its content.
 */
public class UserBaseInfoBean {
    private String title;
    /**
     * Named context, but it holds the line's content text.
     */
    private String context;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
