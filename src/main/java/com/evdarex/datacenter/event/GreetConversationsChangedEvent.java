/*
 * Carries the greet conversations as a MoLiaoConversation list payload through the generic data
 * event.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MoLiaoConversation;

import java.util.List;

public class GreetConversationsChangedEvent extends BaseDataEvent<List<MoLiaoConversation>> {
    public GreetConversationsChangedEvent(List<MoLiaoConversation> data) {
        super(data);
    }
}
