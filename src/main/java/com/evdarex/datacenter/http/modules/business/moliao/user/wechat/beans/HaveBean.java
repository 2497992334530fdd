package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

/**
 * Reply of /api/user/wechat/have. No field of it is read.
 */
public class HaveBean {
}
