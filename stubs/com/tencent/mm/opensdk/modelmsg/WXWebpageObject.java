package com.tencent.mm.opensdk.modelmsg;

/**
 * Part of the WeChat open SDK stand-in (see openapi/WXAPIFactory): a web page to share.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
