package com.evdarex.datacenter.repository.beans;

/**
 * The wealth rank: entries of the same shape as the charm rank's.
 */
public class MoLiaoWealthRankListBean extends MoLiaoCharmRankListBean {
}
