/*
 * Empty response type for the remark deletion call, with no fields.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo.beans;

public class DeleteRemarkBean {
}
