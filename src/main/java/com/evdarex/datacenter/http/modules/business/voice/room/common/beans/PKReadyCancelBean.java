package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

/**
 * Declares an empty type; an instance holds no fields and offers no behaviour.
 */
public class PKReadyCancelBean {
}
