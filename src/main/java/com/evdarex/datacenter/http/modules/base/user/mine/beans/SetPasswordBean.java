/*
 * Empty bean: no fields, no methods, so any instance holds no data.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class SetPasswordBean {
}
