/*
 * Declares an empty bean class with no fields or methods.
 */
package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class VerifyBean {
}
