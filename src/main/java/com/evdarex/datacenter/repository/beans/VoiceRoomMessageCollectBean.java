/*
 * Declares no members, so everything it has comes from VoiceRoomMessageBaseBean.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomMessageCollectBean extends VoiceRoomMessageBaseBean{
}
