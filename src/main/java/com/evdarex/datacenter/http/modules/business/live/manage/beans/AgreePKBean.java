package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 同意PK-响应
 */
public class AgreePKBean {
}
