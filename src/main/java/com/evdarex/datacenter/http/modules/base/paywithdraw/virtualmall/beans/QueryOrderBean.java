package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

/**
 * Reply of /api/trans/shop/queryOrder. No field of it is read.
 */
public class QueryOrderBean {
}
