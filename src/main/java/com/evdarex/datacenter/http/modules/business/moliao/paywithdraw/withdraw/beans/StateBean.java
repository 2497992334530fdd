package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans;

/**
 * Reply of /api/trans/withdraw/state. No field of it is read.
 */
public class StateBean {
}
