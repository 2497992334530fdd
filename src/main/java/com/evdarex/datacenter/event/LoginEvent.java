/*
 * Reports how a login or registration happened through a single int code. The code comes from
 * eight constants, 0 through 7, which cover token, account, phone, verification-code, third-party
 * and DYPNS login and the two registration paths. The LoginCode annotation lists those constants
 * so that lint can flag any other int passed to the constructor.
 */
package com.evdarex.datacenter.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LoginEvent {
    private final int mCode;

    public LoginEvent(@LoginCode int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }


    /**
     * token登录
     */
    public static final int LOGIN_CODE_TOKEN = 0;
    /**
     * 账号登录
     */
    public static final int LOGIN_CODE_ACCOUNT = 1;
    /**
     * 手机号登录
     */
    public static final int LOGIN_CODE_PHONE = 2;
    /**
     * 验证码登录
     */
    public static final int LOGIN_CODE_PHONE_CODE = 3;
    /**
     * 三方登录
     */
    public static final int LOGIN_CODE_TRIPARTITE = 4;
    /**
     * DYPNS登录
     */
    public static final int LOGIN_CODE_DYPNS = 5;
    /**
     * 手机号注册
     */
    public static final int LOGIN_CODE_REGISTER_PHONE = 6;
    /**
     * 账号注册
     */
    public static final int LOGIN_CODE_REGISTER_ACCOUNT = 7;

    /**
     * Source retention means the check exists only at compile time, so getCode still returns
     * whatever int the caller passed.
     */
    @IntDef(value = {
            LOGIN_CODE_TOKEN,
            LOGIN_CODE_ACCOUNT,
            LOGIN_CODE_PHONE,
            LOGIN_CODE_PHONE_CODE,
            LOGIN_CODE_TRIPARTITE,
            LOGIN_CODE_DYPNS,
            LOGIN_CODE_REGISTER_PHONE,
            LOGIN_CODE_REGISTER_ACCOUNT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginCode {
    }
}
