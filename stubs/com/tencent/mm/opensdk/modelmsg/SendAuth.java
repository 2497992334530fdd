package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Part of the WeChat open SDK stand-in (see openapi/WXAPIFactory): a login (authorization) request
 * and its answer, type 1: the code to trade for an access token, and the request's state.
 */
public final class SendAuth {
    public static final int TYPE = 1;

    private SendAuth() {
    }

    /**
     * Has no checkArgs, unlike the WeChat SDK's request, which rejects an empty scope.
     */
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
