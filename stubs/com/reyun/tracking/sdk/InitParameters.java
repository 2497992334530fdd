package com.reyun.tracking.sdk;

/**
 * Stand-in for Reyun's TrackingIO SDK (not served): the app's key, channel and device OAID.
 */
public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
}
