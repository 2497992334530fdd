package com.netease.mobsec;

/**
 * Stand-in for Netease's anti-cheat SDK (not served): what the SDK collects and the app's channel.
 * The stand-in collects and reports nothing, so these change nothing.
 */
public class WatchManConf {

    public void setChannel(String channel) {
    }

    public void setCollectApk(boolean collect) {
    }

    public void setCollectSensor(boolean collect) {
    }
}
