package com.evdarex.sliao.util.onekeylogin.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds no AuthUIConfig of its own. configAuthPage registers a click listener that logs the SDK's
 * UI event codes and shows a toast when login is tapped while the agreement checkbox is unchecked,
 * then clears custom registered views. The checkboxHidden and privacyState arguments are not used
 * here.
 */
public class FullPortConfig extends BaseUIConfig {
    private final String TAG = "FullPortConfig";

    public FullPortConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void configAuthPage(boolean checkboxHidden, boolean privacyState) {
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                // Stays null when the payload is empty. Invalid JSON becomes an empty object,
                // whose optBoolean gives false and whose optString gives an empty string.
                JSONObject jsonObject = null;
                try {
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new JSONObject(jsonObj);
                    }
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }

                // Codes other than these five fall through with no effect.
                switch (code) {
                    case "700000":
                        Log.e(TAG, "点击了授权页默认返回按钮");
                        break;
                    case "700001":
                        Log.e(TAG, "点击了授权页默认切换其他登录方式");
                        break;
                    case "700002":
                        // A missing or false isChecked counts as unchecked. The prompt goes
                        // through the IToast service looked up from CentralHub.
                        if (!jsonObject.optBoolean("isChecked")) {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_one_key_login_privilege);
                        }
                        break;
                    case "700003":
                        Log.e(TAG, "checkbox状态变为" + jsonObject.optBoolean("isChecked"));
                        break;
                    case "700004":
                        String name = jsonObject.optString("name");
                        String url = jsonObject.optString("url");
                        Log.e(TAG, "点击协议，name: " + name + ", url: " + url);
                        break;
                }
            }
        });

        // Runs after the listener is set, so any custom views registered for this page before are
        // dropped.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
    }
}
