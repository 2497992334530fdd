package com.tencent.android.tpush;

/**
 * Stand-in for the TPNS push SDK (not served): the answer to a push request. data is the device
 * token for a registration.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
