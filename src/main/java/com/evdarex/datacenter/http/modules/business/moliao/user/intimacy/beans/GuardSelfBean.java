package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

/**
 * One page of the users the own user guards, in the same shape as GuardOthersBean.
 */
public class GuardSelfBean extends GuardOthersBean {
}
