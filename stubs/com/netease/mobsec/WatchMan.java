package com.netease.mobsec;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for Netease's anti-cheat SDK (com.netease.mobsec, not served) and its checking service,
 * which can't be had here. Init with a product number answers 200 (ready), without one 400; a
 * token request before a successful init answers 400 with no token. A token is "YD" + 32 hex
 * digits, new at each request, which only the backend stand-in can take. Answers come on the
 * calling thread.
 */
public class WatchMan {
    private static final int CODE_OK = 200;
    private static final int CODE_BAD_REQUEST = 400;

    private static volatile String sProductNumber;

    public static void init(Context context, String productNumber, WatchManConf conf, InitCallback callback) {
        if (TextUtils.isEmpty(productNumber)) {
            callback.onResult(CODE_BAD_REQUEST, "product number is empty");
            return;
        }
        sProductNumber = productNumber;
        callback.onResult(CODE_OK, "ok");
    }

    public static void getTokenAsync(int timeout, GetTokenCallback callback) {
        if (sProductNumber == null) {
            callback.onResult(CODE_BAD_REQUEST, "not initialized", null);
            return;
        }
        callback.onResult(CODE_OK, "ok", "YD" + UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
    }
}
