package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 获取拉流地址-响应
 */
public class PullUrlBean {
}
