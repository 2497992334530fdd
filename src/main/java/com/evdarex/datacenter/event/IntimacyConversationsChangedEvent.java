/*
 * Carries the intimacy conversations as a MoLiaoConversation list payload through the generic data
 * event.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MoLiaoConversation;

import java.util.List;

public class IntimacyConversationsChangedEvent extends BaseDataEvent<List<MoLiaoConversation>> {
    public IntimacyConversationsChangedEvent(List<MoLiaoConversation> data) {
        super(data);
    }
}
