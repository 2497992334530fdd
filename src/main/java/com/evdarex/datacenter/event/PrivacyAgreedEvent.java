/*
 * An empty class whose type alone conveys the signal; instances hold no state.
 */
package com.evdarex.datacenter.event;

public class PrivacyAgreedEvent {
    //空消息通知
}
