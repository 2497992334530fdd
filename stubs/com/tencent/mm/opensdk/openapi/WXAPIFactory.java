package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk; the served one only talks to the
 * WeChat app, which can't be had here) and the WeChat app it talks to. WeChat counts as installed.
 * A login request (SendAuth.Req) shows a plain authorization page over the screen on top (a dialog:
 * 同意 / 取消); the answer goes to the app's wxapi.WXEntryActivity as WeChat's would, and that
 * screen's handleIntent gives it to onResp: agree is ERR_OK with a code and the request's state,
 * cancel (or back) ERR_USER_CANCEL. A payment (PayReq) is never made: wxapi.WXPayEntryActivity is
 * answered ERR_USER_CANCEL, so the order stays unpaid. A share (SendMessageToWX.Req) is answered
 * ERR_OK (sent) to wxapi.WXEntryActivity. Answers come on the main thread, after the call.
 * <p>
 * The login code is 32 hex digits naming the WeChat user of this install (made once, kept in the
 * app's shared preferences "wechat_stand_in") + "." + 16 hex digits new at each login; the backend
 * stand-in, which answers the WeChat API calls (/sns/...), maps the first part to one open id.
 */
public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    /**
     * Ignores appId and checkSignature, which the public SDK keeps to register the app and to
     * check WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXAPIStandIn(context);
    }
}
