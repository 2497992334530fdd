/*
 * Field-less result type for the play request, wrapped in Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class PlayBean {
}
