package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

/**
 * Reply of /api/chat/call/price. No field of it is read.
 */
public class PriceBean {
}
