/*
 * Only a getter; an unfilled state is 0, which reads as under review.
 */
package com.evdarex.datacenter.http.modules.base.user.certify.beans;

/**
 * State of a verification: -1 none, 0 under review, 1 passed.
 */
public class CertifyStateBean {
    private int state;

    public int getState() {
        return state;
    }
}
