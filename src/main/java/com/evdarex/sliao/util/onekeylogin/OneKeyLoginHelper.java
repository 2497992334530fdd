/*
 * Keeps one lazily created holder of the gateway auth helper. It starts the phone-number login
 * environment check and records whether that check failed. init must run first: until a failure
 * callback arrives, isAvailable reports true. When the check succeeds with code 600024, the helper
 * also calls accelerateLoginPage and ignores the result.
 */
package com.evdarex.sliao.util.onekeylogin;

import com.blankj.utilcode.util.Utils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class OneKeyLoginHelper {
    private static OneKeyLoginHelper sInstance;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Starts true and only onTokenFailed sets it to false; nothing sets it back, so a later
     * successful init still reports false.
     */
    private boolean isAvailable = true;

    private OneKeyLoginHelper() {
    }

    public static OneKeyLoginHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginHelper();
        }

        return sInstance;
    }

    public void init(String authSdkInfo) {
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(Utils.getApp(), new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    // A malformed result string throws here and is caught below, which skips the
                    // acceleration step.
                    String resultCode = TokenRet.fromJson(s).getCode();
                    //环境检测结果码为600024时，加速拉起授权页
                    if ("600024".equals(resultCode)) {
                        mPhoneNumberAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
                            @Override
                            public void onTokenSuccess(String s) {

                            }

                            @Override
                            public void onTokenFailed(String s, String s1) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                isAvailable = false;
            }
        });
        // The SDK info is set before the check, because the check needs it and reports back
        // through the listener passed to getInstance above.
        mPhoneNumberAuthHelper.setAuthSDKInfo(authSdkInfo);
        mPhoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    public boolean isAvailable() {
        return isAvailable;
    }
}
