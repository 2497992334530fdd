/*
 * Payload class with no fields, so this notification holds no data.
 */
package com.evdarex.datacenter.notify;

public class RoomMatchCountStartedNotify extends BaseNotify<RoomMatchCountStartedNotify.RoomMatchCountStartedData>
{
    public static class RoomMatchCountStartedData
    {
    }
}
