/*
 * Holds the long callId that Api.applyVideo resolves from its notifyId and userId request.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class ApplyVideoBean{
	private long callId;

	public long getCallId() {
		return callId;
	}

	public void setCallId(long callId) {
		this.callId = callId;
	}

}
