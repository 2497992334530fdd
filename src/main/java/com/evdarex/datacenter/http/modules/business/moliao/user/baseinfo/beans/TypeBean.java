package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

/**
 * Reply of /api/user/info/type. No field of it is read.
 */
public class TypeBean {
}
