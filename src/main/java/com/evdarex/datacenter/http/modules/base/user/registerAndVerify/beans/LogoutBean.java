package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

/**
 * Represents user logout result
 */
public class LogoutBean {
}
