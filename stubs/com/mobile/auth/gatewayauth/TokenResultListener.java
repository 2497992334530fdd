package com.mobile.auth.gatewayauth;

/**
 * Stand-in for Aliyun's one-key login SDK: the answers of the environment check and of a login,
 * each a JSON object read with {@link com.mobile.auth.gatewayauth.model.TokenRet#fromJson}.
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
