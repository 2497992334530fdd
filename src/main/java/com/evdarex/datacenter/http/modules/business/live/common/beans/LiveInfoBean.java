package com.evdarex.datacenter.http.modules.business.live.common.beans;

/**
 * The live part of an anchor's info. No field of it is read.
 */
public class LiveInfoBean {
}
