/*
 * Carries no data at all; only the class of the object tells a receiver anything.
 */
package com.evdarex.datacenter.event;

public class NeedRealPersonEvent {
    //空消息通知
}
