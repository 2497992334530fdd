/*
 * Declares no fields, so an instance carries no response data.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

public class VisitBean {
}
