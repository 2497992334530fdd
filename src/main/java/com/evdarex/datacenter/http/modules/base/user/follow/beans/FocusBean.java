/*
 * Has no fields, so the follow call's result carries no data.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FocusBean {
    //nothing
}
