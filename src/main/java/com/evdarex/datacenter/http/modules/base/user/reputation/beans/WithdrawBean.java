/*
 * Declares no fields; reputation Api.withdraw reads it only through buildOptional as an Optional
 * result.
 */
package com.evdarex.datacenter.http.modules.base.user.reputation.beans;

public class WithdrawBean {
}
