package com.evdarex.datacenter.http.modules.business.live.common.beans;

/**
 * 打赏goods接口
 */
public class GoodsRewardBean {
}
