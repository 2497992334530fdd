package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

/**
 * Reply of /api/guild/detail. No field of it is read.
 */
public class DetailBean {
}
