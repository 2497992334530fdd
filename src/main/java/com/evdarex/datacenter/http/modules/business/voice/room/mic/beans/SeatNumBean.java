/*
 * Gives the seat-number request a response type that has no fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.mic.beans;

public class SeatNumBean {
}
