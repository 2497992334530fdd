package com.mobile.auth.gatewayauth;

/**
 * Stand-in for Aliyun's one-key login SDK: the answer to preparing the login page.
 */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
