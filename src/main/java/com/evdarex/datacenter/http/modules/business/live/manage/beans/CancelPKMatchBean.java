package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 取消无责PK匹配-响应
 */
public class CancelPKMatchBean {
}
