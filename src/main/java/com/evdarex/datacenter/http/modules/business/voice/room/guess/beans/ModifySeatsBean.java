/*
 * Field-less reply type for Api.modifySeats, returned wrapped in an Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

public class ModifySeatsBean {
}
