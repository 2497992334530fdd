package com.evdarex.datacenter.http.modules.business.im.iminfo.beans;

/**
 * Reply of /api/chat/chatIds. No field of it is read.
 */
public class ChatIdsBean {
}
