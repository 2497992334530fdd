/*
 * Empty response type with no fields, used only as a typed result.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class BlackRemoveBean {

}
