package com.aliyun.player;

/**
 * Stand-in for the Aliyun player SDK: settings shared by all players. The platform player below
 * {@link AliPlayer} streams without a local cache, so the cache setting is not applied.
 */
public class AliPlayerGlobalSettings {

    public static void enableLocalCache(boolean enable, int maxBufferMemoryKB, String localCacheDir) {
    }
}
