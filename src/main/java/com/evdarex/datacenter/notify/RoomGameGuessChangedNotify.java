/*
 * Notification whose payload is the guess game DetailBean itself, with no wrapper class.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;

public class RoomGameGuessChangedNotify extends BaseNotify<DetailBean>
{
}
