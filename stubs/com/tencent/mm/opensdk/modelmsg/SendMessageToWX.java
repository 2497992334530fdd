package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Part of the WeChat open SDK stand-in (see openapi/WXAPIFactory): a share request (scene 0 a chat,
 * 1 the timeline) and its answer, type 2.
 */
public final class SendMessageToWX {
    public static final int TYPE = 2;

    private SendMessageToWX() {
    }

    /**
     * The WeChat SDK names its scenes as constants (WXSceneSession 0, WXSceneTimeline 1); here
     * scene is a bare int.
     */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
