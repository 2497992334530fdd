/*
 * Static wrappers for the user passport endpoints: password reset, registration by phone or
 * account, several login methods, logout, a token check and a robot-token request. Each method
 * copies its arguments into a new HashMap and adds optional values only when present. It then
 * passes the map and a path constant to an HttpBuilder chain. resetPassword and logout finish with
 * buildOptional and yield a Single of Optional, and their bean classes declare no fields. The
 * other methods finish with build and the bean type. The class keeps no mutable state, so the
 * calls need no particular order.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Constants.RegisterType;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.IsTokenValidBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginByAccountBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginByDypnsBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginByPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginByPhoneCodeBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginByTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LogoutBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.RegisterByAccountBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.RegisterByPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.ResetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.RobotTokenBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * Final, with only static methods and relative path constants, all under /api/user/passport;
 * nothing here joins them to a host.
 */
public final class Api {
    private static final String PATH_RESET_PASSWORD = "/api/user/passport/resetPassword";
    private static final String PATH_REGISTER_BY_PHONE = "/api/user/passport/registerByPhone";
    private static final String PATH_REGISTER_BY_ACCOUNT = "/api/user/passport/registerByAccount";
    private static final String PATH_LOGIN_BY_PHONE = "/api/user/passport/loginByPhone";
    private static final String PATH_LOGIN_BY_ACCOUNT = "/api/user/passport/loginByAccount";
    private static final String PATH_LOGIN_BY_TRIPARTITE = "/api/user/passport/loginByTripartite";
    private static final String PATH_LOGOUT = "/api/user/passport/logout";
    private static final String PATH_IS_TOKEN_VALID = "/api/user/passport/isTokenValid";
    private static final String PATH_ROBOT_TOKEN = "/api/user/passport/robotToken";
    private static final String PATH_LOGIN_BY_DYPNS = "/api/user/passport/loginByDypns";
    private static final String PATH_LOGIN_BY_PHONE_CODE = "/api/user/passport/loginByPhoneCode";

    public static Single<Optional<ResetPasswordBean>> resetPassword(
            @NonNull String phone,
            @NonNull String code,
            @NonNull String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_RESET_PASSWORD)
                .params(params)
                .buildOptional(ResetPasswordBean.class);
    }

    /**
     * Always sends phone, code and password. registerByPhone(p, c, w, "", null,
     * REGISTER_TYPE_USER, null) sends phone, code, password and registerType=1; the empty nickName
     * and the null portrait and inviteCode are left out.
     */
    public static Single<RegisterByPhoneBean> registerByPhone(
            @NonNull String phone,
            @NonNull String code,
            @NonNull String password,
            @Nullable String nickName,
            @Nullable String portrait,
            @Nullable @RegisterType Integer registerType,
            @Nullable String inviteCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        // TextUtils.isEmpty is true for both null and "", so either one drops the key. The same
        // test is used for portrait and inviteCode.
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(portrait)) {
            params.put("portrait", portrait);
        }
        // registerType is checked only for null. @RegisterType is a source-only lint hint, so any
        // Integer that gets here, not just 0 or 1, is sent unchanged.
        if (registerType != null) {
            params.put("registerType", registerType);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("inviteCode", inviteCode);
        }

        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_BY_PHONE)
                .params(params)
                .build(RegisterByPhoneBean.class);
    }

    /**
     * Follows the same optional-field rules as registerByPhone. It identifies the user by account
     * instead of phone and sends no code, so only two keys are always present.
     */
    public static Single<RegisterByAccountBean> registerByAccount(
            @NonNull String account,
            @NonNull String password,
            @Nullable String nickName,
            @Nullable String portrait,
            @Nullable @RegisterType Integer registerType,
            @Nullable String inviteCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(portrait)) {
            params.put("portrait", portrait);
        }
        if (registerType != null) {
            params.put("registerType", registerType);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("inviteCode", inviteCode);
        }

        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_BY_ACCOUNT)
                .params(params)
                .build(RegisterByAccountBean.class);
    }

    /**
     * Sends exactly two keys and does no local check of format or emptiness; what the caller
     * passes goes out as given.
     */
    public static Single<LoginByPhoneBean> loginByPhone(
            @NonNull String phone,
            @NonNull String password
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);

        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_PHONE)
                .params(params)
                .build(LoginByPhoneBean.class);
    }

    /**
     * Counterpart of loginByPhone that sends code in place of password, to its own path.
     */
    public static Single<LoginByPhoneCodeBean> loginByPhoneCode(
            @NonNull String phone,
            @NonNull String code
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);

        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_PHONE_CODE)
                .params(params)
                .build(LoginByPhoneCodeBean.class);
    }

    /**
     * Same two-key shape as loginByPhone, keyed by account instead of phone.
     */
    public static Single<LoginByAccountBean> loginByAccount(
            @NonNull String account,
            @NonNull String password
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);

        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_ACCOUNT)
                .params(params)
                .build(LoginByAccountBean.class);
    }

    /**
     * thirdType and thirdId are always sent, registerType only when not null, and inviteCode only
     * when not null or empty.
     */
    public static Single<LoginByTripartiteBean> loginByTripartite(
            @NonNull Integer thirdType,
            @NonNull String thirdId,
            @Nullable @RegisterType Integer registerType,
            @Nullable String inviteCode,
            @Nullable String openId
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        if (registerType != null) {
            params.put("registerType", registerType);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("inviteCode", inviteCode);
        }
        // openId is tested only for null, unlike inviteCode, so an empty openId is still sent as
        // an empty value.
        if (openId != null) {
            params.put("openId", openId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_TRIPARTITE)
                .params(params)
                .build(LoginByTripartiteBean.class);
    }

    /**
     * Attaches no parameter map. The result comes back as an Optional through buildOptional, and
     * LogoutBean declares no fields.
     */
    public static Single<Optional<LogoutBean>> logout() {
        return HttpBuilder.newInstance()
                .url(PATH_LOGOUT)
                .buildOptional(LogoutBean.class);
    }

    /**
     * Takes no arguments and attaches no parameter map, so this method passes no token of its own.
     */
    public static Single<IsTokenValidBean> isTokenValid() {
        return HttpBuilder.newInstance()
                .url(PATH_IS_TOKEN_VALID)
                .build(IsTokenValidBean.class);
    }

    /**
     * Named generateRobotToken but uses the robotToken path, with no parameters.
     */
    public static Single<RobotTokenBean> generateRobotToken() {
        return HttpBuilder.newInstance()
                .url(PATH_ROBOT_TOKEN)
                .build(RobotTokenBean.class);
    }

    /**
     * Sends a single loginToken key; no phone, password or code goes with it.
     */
    public static Single<LoginByDypnsBean> loginByDypns(
            @NonNull String loginToken
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginToken", loginToken);

        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_DYPNS)
                .params(params)
                .build(LoginByDypnsBean.class);
    }
}
