/*
 * An empty class that declares no fields or methods, so it carries no data.
 */
package com.evdarex.datacenter.http.modules.base.user.sign.bean;

public class SignInBean {
}
