package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 设置直播信息-响应
 */
public class SetInfoBean {
}
