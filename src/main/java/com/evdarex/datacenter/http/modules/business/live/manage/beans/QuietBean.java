package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 开启/关闭勿扰-响应
 */
public class QuietBean {
}
