/*
 * Plain holder for a channel's int id and int type; the type is stored without being checked
 * against the known values.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * A charge channel; type 1 is Alipay, 2 WeChat.
 */
public class RechargeChannelBean {
    private int id;
    private int type;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
