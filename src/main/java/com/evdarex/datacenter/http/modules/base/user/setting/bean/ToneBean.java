/*
 * Declares no fields; setting Api.tone reads it only through buildOptional.
 */
package com.evdarex.datacenter.http.modules.base.user.setting.bean;

public class ToneBean {

}
