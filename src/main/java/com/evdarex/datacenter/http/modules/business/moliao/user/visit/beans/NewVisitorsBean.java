/*
 * Read-only reply holder; num and the users list are separate fields, so nothing here keeps num
 * equal to the list size.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

import java.util.List;

/**
 * Visitors not yet seen: their number and ids, latest first.
 */
public class NewVisitorsBean {
    private int num;
    private List<Long> users;

    public int getNum() {
        return num;
    }

    public List<Long> getUsers() {
        return users;
    }
}
