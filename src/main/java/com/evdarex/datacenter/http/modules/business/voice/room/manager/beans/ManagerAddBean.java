/*
 * Response for adding a room manager; it has no fields to read.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

public class ManagerAddBean {
}
