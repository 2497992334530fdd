/*
 * Holds a token expiry notice: an int expiry time and a string type. Unlike its neighbours, it
 * does not extend BaseNotify.
 */
package com.evdarex.datacenter.notify;

public class SYSTokenExpireNotify{
    private int expireTime;
    private String type;

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
