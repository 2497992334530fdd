/*
 * Holds the long callId that Api.apply resolves after sending userId and type.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class ApplyBean{
	private long callId;
	
	public void setCallId(long callId) {
		this.callId = callId;
	}
	public long getCallId() {
		return callId;
	}
}
