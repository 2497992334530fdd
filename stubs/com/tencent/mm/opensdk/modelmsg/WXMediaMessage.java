package com.tencent.mm.opensdk.modelmsg;

/**
 * Part of the WeChat open SDK stand-in (see openapi/WXAPIFactory): a message to share.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }

    public interface IMediaObject {
    }
}
