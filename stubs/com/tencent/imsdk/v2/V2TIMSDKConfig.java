package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: the SDK options handed to
 * initSDK. The stand-in has no option to set.
 */
public class V2TIMSDKConfig {
}
