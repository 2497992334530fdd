package com.evdarex.datacenter.http.modules.base.user.dress.beans;

/**
 * 穿装扮
 */
public class PutOnBean {
    //nothing
}
