package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 拉黑/取消拉黑用户-响应
 */
public class DoBlackBean {
}
