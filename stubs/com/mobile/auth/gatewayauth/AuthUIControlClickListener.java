package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for Aliyun's one-key login SDK: taps on the login page. The code tells the control
 * ("700002": the login button) and jsonObj its state (e.g. {"isChecked":false}).
 */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
