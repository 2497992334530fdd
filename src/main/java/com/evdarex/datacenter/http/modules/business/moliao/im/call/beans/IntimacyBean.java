/*
 * Carries the intimacy value as a double, which Api.intimacy resolves for a given userId.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class IntimacyBean{
	private double intimacy;
	
	public void setIntimacy(double intimacy) {
		this.intimacy = intimacy;
	}
	public double getIntimacy() {
		return intimacy;
	}
}
