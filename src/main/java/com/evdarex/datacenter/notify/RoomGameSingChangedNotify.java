/*
 * Notification that carries the sing game DetailBean directly as its payload, without a wrapper.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;

public class RoomGameSingChangedNotify extends BaseNotify<DetailBean>
{
}
