/*
 * Empty result type: no fields, only a public no-argument constructor.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class ExtendModifyBean
{

    public ExtendModifyBean()
    {
    }
}
