package com.tencent.mm.opensdk.modelbase;

/**
 * Part of the WeChat open SDK stand-in (see openapi/WXAPIFactory): a request to WeChat.
 */
public abstract class BaseReq {
    public String transaction;

    /**
     * Unlike the WeChat SDK's class, there is no checkArgs and no bundle conversion, so a request
     * is never validated before use.
     */
    public abstract int getType();
}
