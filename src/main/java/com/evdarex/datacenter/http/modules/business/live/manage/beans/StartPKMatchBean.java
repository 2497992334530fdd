package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 开始无责PK匹配-响应
 */
public class StartPKMatchBean {
}
