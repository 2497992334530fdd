/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class MicOnBean {
}
