/*
 * Declares an IM notice whose data class is empty, so it carries no payload fields.
 */
package com.evdarex.datacenter.notify;

public class IMEndConversationWithGiftNotify extends BaseNotify<IMEndConversationWithGiftNotify.EndConversationWithGiftData>{
    public static class EndConversationWithGiftData {
    }
}
