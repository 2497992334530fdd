/*
 * Empty class whose type alone signals the update; instances hold no data.
 */
package com.evdarex.datacenter.event;

public class VoiceRoomGameSingLikeInfoUpdatedEvent {
}
