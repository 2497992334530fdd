/*
 * A read-only reply holder: the users list is never assigned in this class, so it stays null
 * unless deserialization fills it.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.video.beans;

import java.util.List;

/**
 * Profile videos of the asked users.
 */
public class InfoBean {
    /**
     * Each entry inherits all its fields, so this bean adds none.
     */
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    /**
     * A user's video: the same user id, url and duration as a voice introduction.
     */
    public static class UserBean extends com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean.UserBean {
    }
}
