package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 结束直播-响应
 */
public class EndBean {
}
