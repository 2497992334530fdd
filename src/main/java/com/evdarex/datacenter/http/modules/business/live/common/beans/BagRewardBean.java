package com.evdarex.datacenter.http.modules.business.live.common.beans;

/**
 * 背包礼物打赏接口
 */
public class BagRewardBean {
}
