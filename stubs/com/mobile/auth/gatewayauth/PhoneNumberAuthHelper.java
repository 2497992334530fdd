package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for Aliyun's one-key login SDK (com.mobile.auth.gatewayauth, not served) and the
 * carrier behind it, which can't be had here. With the SDK info (the app's secret) set, the
 * environment check passes ("600024"); without it every request fails with "600017". A login
 * request shows a plain page (a dialog over the given activity: the agreement box, starting as the
 * page config says, the login button and the switch link) and reports it shown ("600001"). The
 * user's taps go to the click listener with the box's state ({"isChecked":…}): the box ("700003"),
 * the login button ("700002"; with the box checked the token follows, "600000"), the switch link
 * ("700001") and back ("700000"); these two also close the page and fail the request with their
 * code. Answers come on the main thread, after the call.
 * <p>
 * The token is "DYPNS." + 32 hex digits naming the phone number of this install (made once, kept
 * in the app's shared preferences "gatewayauth_stand_in") + "." + 16 hex digits new at each login;
 * the backend maps the middle part to one user.
 */
public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static final String CODE_ENV_AVAILABLE = "600024";
    private static final String CODE_PAGE_SHOWN = "600001";
    private static final String CODE_TOKEN = "600000";
    private static final String CODE_SECRET_INVALID = "600017";
    private static final String CODE_CLICK_BACK = "700000";
    private static final String CODE_CLICK_SWITCH = "700001";
    private static final String CODE_CLICK_LOGIN = "700002";
    private static final String CODE_CLICK_CHECKBOX = "700003";
    private static final String VENDOR = "stand-in";

    private static PhoneNumberAuthHelper sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private TokenResultListener mListener;
    private AuthUIControlClickListener mUIClickListener;
    private AuthUIConfig mUIConfig;
    private String mSdkInfo;
    private Dialog mPage;

    private PhoneNumberAuthHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The one helper of the process; the listener given replaces the one set before.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper(context);
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public void setAuthSDKInfo(String info) {
        mSdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        mUIClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void checkEnvAvailable(int type) {
        if (TextUtils.isEmpty(mSdkInfo)) {
            postFailed(CODE_SECRET_INVALID, "secret is not set", null);
        } else {
            postSuccess(CODE_ENV_AVAILABLE, "environment available", null);
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        if (TextUtils.isEmpty(mSdkInfo)) {
            String ret = json(CODE_SECRET_INVALID, "secret is not set", null);
            mMainHandler.post(() -> listener.onTokenFailed(VENDOR, ret));
        } else {
            mMainHandler.post(() -> listener.onTokenSuccess(VENDOR));
        }
    }

    public void getLoginToken(Context context, int timeout) {
        if (TextUtils.isEmpty(mSdkInfo)) {
            postFailed(CODE_SECRET_INVALID, "secret is not set", null);
            return;
        }
        quitLoginPage();
        AuthUIConfig config = mUIConfig != null ? mUIConfig : new AuthUIConfig.Builder().create();
        Dialog page = new Dialog(context);
        CheckBox agree = new CheckBox(context);
        agree.setText(config.privacyText);
        agree.setChecked(config.isPrivacyState());
        agree.setOnCheckedChangeListener((v, checked) -> click(CODE_CLICK_CHECKBOX, context, checked));
        Button login = new Button(context);
        login.setText(config.logBtnText);
        login.setOnClickListener(v -> {
            click(CODE_CLICK_LOGIN, context, agree.isChecked());
            if (agree.isChecked()) {
                postSuccess(CODE_TOKEN, "token issued", "DYPNS." + installNumberId() + "." + randomHex().substring(0, 16));
            }
        });
        TextView other = new TextView(context);
        other.setText(config.switchAccText);
        other.setOnClickListener(v -> leave(CODE_CLICK_SWITCH, context, agree.isChecked()));
        page.setOnCancelListener(d -> leave(CODE_CLICK_BACK, context, agree.isChecked()));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(login);
        root.addView(other);
        root.addView(agree);
        page.setContentView(root);
        page.show();
        mPage = page;
        postSuccess(CODE_PAGE_SHOWN, "page shown", null);
    }

    public void quitLoginPage() {
        if (mPage != null) {
            mPage.dismiss();
            mPage = null;
        }
    }

    private void click(String code, Context context, boolean checked) {
        if (mUIClickListener != null) {
            mUIClickListener.onClick(code, context, "{\"isChecked\":" + checked + "}");
        }
    }

    /** The user leaves the page (back or the switch link): the request fails with that code. */
    private void leave(String code, Context context, boolean checked) {
        click(code, context, checked);
        quitLoginPage();
        postFailed(code, "user left the page", null);
    }

    private void postSuccess(String code, String msg, String token) {
        String ret = json(code, msg, token);
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onTokenSuccess(ret);
            }
        });
    }

    private void postFailed(String code, String msg, String token) {
        String ret = json(code, msg, token);
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onTokenFailed(ret);
            }
        });
    }

    private static String json(String code, String msg, String token) {
        try {
            JSONObject object = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) {
                object.put("token", token);
            }
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String installNumberId() {
        SharedPreferences preferences = mContext.getSharedPreferences("gatewayauth_stand_in", Context.MODE_PRIVATE);
        String id = preferences.getString("number_id", null);
        if (id == null) {
            id = randomHex();
            preferences.edit().putString("number_id", id).apply();
        }
        return id;
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
