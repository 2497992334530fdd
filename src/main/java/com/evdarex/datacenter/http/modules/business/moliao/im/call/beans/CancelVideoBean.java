/*
 * Declares no fields; Api.cancelVideo receives it only wrapped in Optional.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class CancelVideoBean{

	
}
