package com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans;

/**
 * Reply of /api/trans/charge/submitOrder. No field of it is read.
 */
public class SubmitOrderBean {
}
