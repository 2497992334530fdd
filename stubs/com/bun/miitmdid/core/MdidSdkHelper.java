package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid, not served). The OAID comes from
 * the phone maker's system service, which this device doesn't have, so init answers "device not
 * supported" (1008612) and the listener is never called; only an answer of 1008614 would promise a
 * call.
 */
public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
