/*
 * Payload class with no fields, so this notification carries no data of its own.
 */
package com.evdarex.datacenter.notify;

public class RoomMatchClientNotEnoughMoneyNotify extends BaseNotify<RoomMatchClientNotEnoughMoneyNotify.RoomMatchClientNotEnoughMoneyData>
{
    public static class RoomMatchClientNotEnoughMoneyData
    {
    }
}
