/*
 * Empty response type for the verify call; it declares no fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.cheating.beans;

public class VerifyBean {
}
