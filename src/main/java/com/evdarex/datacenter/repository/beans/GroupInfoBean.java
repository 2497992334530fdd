/*
 * Holds an IM group: a numeric id, a separate IM id string, name, portrait and whether it belongs
 * to the own user. Only id has a getter; the other values can be set here but not read back
 * through this class.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * An IM group with whether the own user owns it.
 */
public class GroupInfoBean {
    private long id;
    private String imId;
    private String name;
    private String portrait;
    private boolean mine;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }
}
