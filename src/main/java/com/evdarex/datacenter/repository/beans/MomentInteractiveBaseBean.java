/*
 * Base of the interaction beans: the kind is fixed once in the constructor and is only readable
 * afterwards, while id, user and time can be set freely through setters.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * An interaction on the own moments; the type (0 like, 1 comment, 2 reply, 3 reply to a reply) is
 * given by the subclass.
 */
public class MomentInteractiveBaseBean {
    /**
     * Final and without a setter, so a bean's kind cannot change after construction; the
     * constructor accepts any int without checking it.
     */
    private final int type;
    private long id;
    private TUser user;
    private long time;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public MomentInteractiveBaseBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
