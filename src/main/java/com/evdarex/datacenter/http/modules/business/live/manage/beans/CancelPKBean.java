package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 取消PK-响应
 */
public class CancelPKBean {
}
