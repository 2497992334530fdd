/*
 * Empty type with no fields, used as activate()'s result type.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class ActivateBean {
}
