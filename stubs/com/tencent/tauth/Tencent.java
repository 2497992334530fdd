package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the QQ Connect SDK (com.tencent.tauth, not served) and the QQ app it talks to, which
 * can't be had here: QQ counts as installed, a login is granted at once for the QQ account of this
 * install, and a share with a target URL is accepted. Answers come on the main thread, after the
 * call.
 * <p>
 * The login answer is the JSON object {"ret":0,"openid","access_token","expires_in","msg"}: the
 * open id is 32 upper-case hex digits, made once per install and kept in the app's shared
 * preferences ("qq_stand_in"); the access token is 32 upper-case hex digits, new at each login,
 * valid for expires_in = 7776000 seconds. {@link com.tencent.connect.UnionInfo} gives the union id
 * "UID_" + open id.
 */
public class Tencent {
    private static final String EXPIRES_IN = "7776000";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final QQToken mToken;

    private Tencent(String appId, Context context) {
        mContext = context.getApplicationContext();
        mToken = new QQToken(appId);
    }

    /**
     * The authorities argument is ignored in this stub; in the QQ Connect SDK it names the app's
     * file provider, through which local files being shared are handed to QQ.
     */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context);
    }

    /**
     * The answers of this stand-in come straight to the listener, never through an activity
     * result, so there is nothing to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        return true;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (TextUtils.isEmpty(mToken.getAppId())) {
            post(() -> listener.onError(new UiError(-1, "app id is empty", null)));
            return -1;
        }
        try {
            JSONObject response = new JSONObject()
                    .put("ret", 0)
                    .put("openid", installOpenId())
                    .put("access_token", randomHex())
                    .put("expires_in", EXPIRES_IN)
                    .put("msg", "");
            post(() -> listener.onComplete(response));
        } catch (JSONException e) {
            post(() -> listener.onError(new UiError(-1, e.getMessage(), null)));
        }
        return 0;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(Bundle params, IUiListener listener) {
        if (params == null || TextUtils.isEmpty(params.getString("targetUrl"))) {
            post(() -> listener.onError(new UiError(-6, "targetUrl is empty", null)));
            return;
        }
        post(() -> listener.onComplete(new JSONObject()));
    }

    private String installOpenId() {
        SharedPreferences preferences = mContext.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE);
        String openId = preferences.getString("openid", null);
        if (openId == null) {
            openId = randomHex();
            preferences.edit().putString("openid", openId).apply();
        }
        return openId;
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
