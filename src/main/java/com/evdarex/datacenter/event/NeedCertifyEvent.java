/*
 * Has no fields, so the type itself is the whole signal and any two instances are interchangeable.
 */
package com.evdarex.datacenter.event;

public class NeedCertifyEvent {
    //空消息通知
}
