/*
 * Response for agreeing to a match order; it has no fields to read.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class AgreeBean {
}
