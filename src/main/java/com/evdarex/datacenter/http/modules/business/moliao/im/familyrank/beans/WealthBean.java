package com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans;

/**
 * Wealth rank of a family's members, in the same shape as the charm rank.
 */
public class WealthBean extends CharmBean {
}
