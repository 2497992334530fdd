package com.evdarex.datacenter.http.modules.base.user.dress.beans;

/**
 * 脱装扮
 */
public class TakeOffBean {
    //nothing
}
