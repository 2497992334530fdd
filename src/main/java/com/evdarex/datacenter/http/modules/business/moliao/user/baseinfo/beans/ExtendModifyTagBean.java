/*
 * Empty result type with no fields and a public no-argument constructor.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class ExtendModifyTagBean {
    public ExtendModifyTagBean() {
    }
}
