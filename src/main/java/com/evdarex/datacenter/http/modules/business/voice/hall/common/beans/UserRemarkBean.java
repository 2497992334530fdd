package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

/**
 * No field of this reply is read.
 */
public class UserRemarkBean {
}
