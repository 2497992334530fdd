package com.tormeria.beautylibrary;

import android.content.Context;

/**
 * Stand-in for the MH beauty SDK (not served). Its licence is checked against the maker's server
 * for the app id and secret, which can't be had here, so the check never passes:
 * {@link #isVerifySuccess()} is always false, as for an unlicensed app, and the app then passes the
 * camera frames on without beauty.
 */
public class MHSDK {

    public static void init(Context context, String appId, String secret) {
    }

    public static boolean isVerifySuccess() {
        return false;
    }
}
