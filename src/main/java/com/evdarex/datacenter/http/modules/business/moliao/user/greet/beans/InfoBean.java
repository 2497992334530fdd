/*
 * Carries the greet id returned by the info call through a plain getter and setter.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

public class InfoBean {

    /**
     * Reads 0 when never set.
     */
    private long greetId;

    /**
     * @return 打招呼id
     */
    public long getGreetId() {
        return greetId;
    }

    /**
     * Setter of <code>greetId</code>.
     */
    public void setGreetId(long greetId) {
        this.greetId = greetId;
    }
}
