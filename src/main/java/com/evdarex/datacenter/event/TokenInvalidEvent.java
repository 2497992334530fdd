package com.evdarex.datacenter.event;

/**
 * Token无效/错误
 */
public final class TokenInvalidEvent {

    //空消息通知

}
