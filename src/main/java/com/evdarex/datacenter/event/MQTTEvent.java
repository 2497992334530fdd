/*
 * Immutable carrier of a topic and its raw message text; receivers parse the JSON themselves.
 */
package com.evdarex.datacenter.event;

/**
 * One MQTT message: the topic it came on (without a trailing "/") and its JSON payload.
 */
public class MQTTEvent {
    private final String mTopic;
    private final String mMessage;

    public MQTTEvent(String topic, String message) {
        mTopic = topic;
        mMessage = message;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getMessage() {
        return mMessage;
    }
}
