/*
 * Empty class with no fields, passed to buildOptional as the gift reply type.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.world.beans;

public class GiftBean {
}
