package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 结束PK-响应
 */
public class EndPKBean {
}
