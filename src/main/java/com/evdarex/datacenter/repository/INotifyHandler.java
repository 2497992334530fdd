/*
 * Contract for handlers that receive a notify type with its MQTT event.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.MQTTEvent;

public interface INotifyHandler {
    void handleNotify(int notifyType, MQTTEvent message);
}
