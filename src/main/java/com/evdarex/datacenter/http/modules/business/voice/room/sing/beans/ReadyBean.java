/*
 * Gives the ready request a response type that has no fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class ReadyBean {
}
