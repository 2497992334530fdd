/*
 * Empty public class with no fields or methods; instances hold no data.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

public class ApplyAgreeBean {
}
