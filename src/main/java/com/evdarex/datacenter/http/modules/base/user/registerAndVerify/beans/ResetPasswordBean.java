package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

/**
 * Represents reset password result.
 */
public class ResetPasswordBean {
}
