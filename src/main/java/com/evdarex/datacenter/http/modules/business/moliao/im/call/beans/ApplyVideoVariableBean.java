/*
 * Holds the long callId that Api.applyVideoVariable resolves from its JSON request.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class ApplyVideoVariableBean{
	private long callId;
	
	public void setCallId(long callId) {
		this.callId = callId;
	}
	public long getCallId() {
		return callId;
	}
}
