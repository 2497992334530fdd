/*
 * Empty class without members; its instances hold no values and no behaviour.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class UpdateUserInfoBean {
}
