/*
 * Field-less reply type for Api.show, returned wrapped in an Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

public class ShowBean {
}
