package com.evdarex.datacenter.http.modules.business.moliao.im.world.beans;

/**
 * Empty class with no fields, passed to buildOptional as the join reply type.
 */
public class JoinBean {
}
