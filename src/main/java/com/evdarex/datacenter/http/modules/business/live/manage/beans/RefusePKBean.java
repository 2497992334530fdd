package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 拒绝PK-响应
 */
public class RefusePKBean {
}
