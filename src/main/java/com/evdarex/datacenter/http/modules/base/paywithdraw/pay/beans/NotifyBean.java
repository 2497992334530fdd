/*
 * Empty reply type for the pay notify call, with no fields.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans;

public class NotifyBean {
}
