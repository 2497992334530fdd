package com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans;

/**
 * Reply of /api/trans/charge/queryOrder. No field of it is read.
 */
public class QueryOrderBean {
}
