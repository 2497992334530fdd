package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Reyun's TrackingIO attribution SDK (com.reyun.tracking, not served) and its
 * service, which can't be had here: the events the app reports (register, login) are written to
 * the log, once the SDK has been initialised, and go nowhere else.
 */
public class Tracking {
    private static final String TAG = "Tracking";
    private static boolean sDebug;
    private static volatile InitParameters sParameters;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters parameters) {
        sParameters = parameters;
        if (sDebug) {
            Log.d(TAG, "init appKey=" + parameters.appKey + " channel=" + parameters.channelId);
        }
    }

    public static void setRegisterWithAccountID(String accountId) {
        report("register", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        report("login", accountId);
    }

    private static void report(String event, String accountId) {
        if (sParameters != null) {
            Log.i(TAG, event + " account=" + accountId + " channel=" + sParameters.channelId);
        }
    }
}
