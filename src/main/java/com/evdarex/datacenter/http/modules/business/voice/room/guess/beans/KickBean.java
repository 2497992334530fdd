package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

/**
 * Has no fields; only the success of kick matters.
 */
public class KickBean {
}
