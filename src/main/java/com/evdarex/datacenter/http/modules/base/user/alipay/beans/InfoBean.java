package com.evdarex.datacenter.http.modules.base.user.alipay.beans;

/**
 * Reply of /api/user/alipay/info. No field of it is read.
 */
public class InfoBean {
}
