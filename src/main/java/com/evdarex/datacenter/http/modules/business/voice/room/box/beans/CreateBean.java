/*
 * Fieldless response type for box creation; Api.create emits it wrapped in Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class CreateBean {
}
