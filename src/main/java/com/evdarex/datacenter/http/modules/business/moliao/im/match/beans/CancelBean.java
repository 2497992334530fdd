/*
 * Empty class with no fields, passed to buildOptional as the reply type for cancel.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.match.beans;

public class CancelBean {
}
