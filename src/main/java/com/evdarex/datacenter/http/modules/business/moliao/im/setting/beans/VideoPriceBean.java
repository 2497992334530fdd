/*
 * Empty class with no fields, passed to buildOptional as the video price reply type.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

public class VideoPriceBean {
}
