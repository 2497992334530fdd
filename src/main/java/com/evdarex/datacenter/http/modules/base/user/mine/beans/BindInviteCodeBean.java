/*
 * Empty bean with no fields or methods, so its instances carry no data.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class BindInviteCodeBean {
}
