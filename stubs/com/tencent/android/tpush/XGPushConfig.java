package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the TPNS push SDK (not served): push settings. Vendor channels (OPPO, vivo, Xiaomi,
 * ...) exist only on those phones' systems and this device has none, so there is never a vendor
 * token or type, and the vendor settings change nothing; no push shows, so there is no badge to
 * reset.
 */
public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }

    public static void enableOtherPush(Context context, boolean enabled) {
    }

    public static void setOppoPushAppId(Context context, String appId) {
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
    }

    public static String getOtherPushToken(Context context) {
        return null;
    }

    public static String getOtherPushType(Context context) {
        return null;
    }

    public static void resetBadgeNum(Context context) {
    }
}
