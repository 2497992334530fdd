/*
 * Empty class with no fields, passed to buildOptional as the match toggle reply type.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

public class MatchBean {
}
