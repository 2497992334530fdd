package com.evdarex.datacenter.http.modules.business.live.common.beans;

/**
 * User part of the live replies. No field of it is read.
 */
public class UserInfoBean {
}
