package com.tencent.mm.opensdk.modelbase;

/**
 * Part of the WeChat open SDK stand-in (see openapi/WXAPIFactory): WeChat's answer to a request,
 * of the request's type.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    /**
     * The WeChat SDK also defines ERR_BAN (-6), which this stub lacks.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }
}
