/*
 * Declares no fields or methods, so the event's type is its only content.
 */
package com.evdarex.datacenter.event;

public class NeedUpgradeEvent {
    //空消息通知
}
