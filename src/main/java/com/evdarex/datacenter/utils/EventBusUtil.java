/*
 * Keeps one shared EventBusBuilder with no-subscriber logging and the subscriber-exception and
 * no-subscriber events switched off. Indexes from addIndex accumulate on it and reach only buses
 * built afterwards, and each newInstance call creates a separate bus.
 */
package com.evdarex.datacenter.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public final class EventBusUtil
{
    private static final EventBusBuilder sBuilder;

    static
    {
        sBuilder = EventBus.builder().logNoSubscriberMessages(false).sendSubscriberExceptionEvent(false).sendNoSubscriberEvent(false);
    }

    public static void addIndex(SubscriberInfoIndex index)
    {
        sBuilder.addIndex(index);
    }

    public static EventBus newInstance() {
        return sBuilder.build();
    }

}
