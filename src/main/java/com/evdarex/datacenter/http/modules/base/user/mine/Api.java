/*
 * Collects the requests for the user's own account: fetching and editing the profile, binding and
 * changing the phone number, binding a third party, setting the account name and passwords, and
 * getting a random nickname. Each method except userInfo fills a HashMap of named params, then
 * passes it with a fixed path to a new HttpBuilder and returns a Single. The write calls use
 * buildOptional and yield Single<Optional<...>>, while userInfo, verifyPhone and randomNickname
 * use build and yield the bean directly.
 */
package com.evdarex.datacenter.http.modules.base.user.mine;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindInviteCodeBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.ChangePhoneBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.RandomNicknameBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.SetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UpdateAccountBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UpdatePasswordBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UpdateUserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;

import io.reactivex.Single;

import java.util.HashMap;

public final class Api
{
    private static final String PATH_USER_INFO = "/api/user/mine/userInfo";
    private static final String PATH_BIND_INVITE_CODE = "/api/user/mine/bindInviteCode";
    private static final String PATH_BIND_PHONE = "/api/user/mine/bindPhone";
    private static final String PATH_CHANGE_PHONE = "/api/user/mine/changePhone";
    private static final String PATH_UPDATE_USER_INFO = "/api/user/mine/updateUserInfo";
    private static final String PATH_BIND_TRIPARTITE = "/api/user/mine/bindTripartite";
    private static final String PATH_UPDATE_ACCOUNT = "/api/user/mine/updateAccount";
    private static final String PATH_SET_PASSWORD = "/api/user/mine/setPassword";
    private static final String PATH_UPDATE_PASSWORD = "/api/user/mine/updatePassword";
    private static final String PATH_VERIFY_PHONE = "/api/user/mine/verifyPhone";
    private static final String PATH_RANDOM_NICKNAME = "/api/user/mine/random_nickname";

    /**
     * 获取用户个人信息（自己）的接口
     */
    public static Single<UserInfoBean> userInfo()
    {
        // No params map is attached, so the request carries only the path.
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .build(UserInfoBean.class);
    }

    /**
     * 绑定推荐码的接口
     * @param inviteCode 推荐码
     */
    public static Single<Optional<BindInviteCodeBean>> bindInviteCode(String inviteCode)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        // The reply arrives wrapped in Optional and may be empty, so callers check whether a value
        // is present before reading the bean.
        return HttpBuilder.newInstance()
                .url(PATH_BIND_INVITE_CODE)
                .params(params)
                .buildOptional(BindInviteCodeBean.class);
    }

    /**
     * 绑定手机号的接口
     * @param phone 手机号
     * @param code  验证码
     */
    public static Single<Optional<BindPhoneBean>> bindPhone(String phone, String code)
    {
        HashMap<String, Object> params = new HashMap<>();
        // phone and code are sent as passed, with no format check here.
        params.put("phone", phone);
        params.put("code", code);
        return HttpBuilder.newInstance()
                .url(PATH_BIND_PHONE)
                .params(params)
                .buildOptional(BindPhoneBean.class);
    }

    /**
     * 更换手机号的接口
     * @param phone 手机号
     * @param code  验证码
     */
    public static Single<Optional<ChangePhoneBean>> changePhone(String phone, String code, String token)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // token is put into the map as given, even when it is null; unlike updateUserInfo there is
        // no filtering, so a null token still appears as a key.
        params.put("token", token);
        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_PHONE)
                .params(params)
                .buildOptional(ChangePhoneBean.class);
    }

    /**
     * 更新用户信息的接口
     * @param nickName 昵称
     * @param portrait 头像
     * @param gender   性别
     * @param sign     签名
     * @param region   地区
     * @param birthday 生日
     * @param job      工作
     * @param star     星座
     */
    public static Single<Optional<UpdateUserInfoBean>> updateUserInfo(String nickName, String portrait, Integer gender, String sign, String region, Long birthday, String job, Integer star)
    {
        // Only supplied fields go into the map, so a missing argument leaves its key out of the
        // request. nickName, portrait and region are skipped when null or empty. sign and job are
        // skipped only when null, so an empty sign or job is sent as an empty string. For example,
        // updateUserInfo(null, "", 1, "", null, null, null, null) sends only gender=1 and sign="".
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(nickName))
        {
            params.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(portrait))
        {
            params.put("portrait", portrait);
        }
        // The boxed Integer and Long types let null mean "leave out", while 0 is still sent as a
        // real value.
        if (gender != null)
        {
            params.put("gender", gender);
        }
        if (sign != null)
        {
            params.put("sign", sign);
        }
        if (!TextUtils.isEmpty(region))
        {
            params.put("region", region);
        }
        if (birthday != null)
        {
            params.put("birthday", birthday);
        }
        if (job != null)
        {
            params.put("job", job);
        }
        if (star != null)
        {
            params.put("star", star);
        }
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE_USER_INFO)
                .params(params)
                .buildOptional(UpdateUserInfoBean.class);
    }

    /**
     * 绑定三方信息的接口
     * @param thirdType 三方类型
     * @param thirdId   三方id
     */
    public static Single<Optional<BindTripartiteBean>> bindTripartite(Integer thirdType, String thirdId, String openId)
    {
        HashMap<String, Object> params = new HashMap<>();
        // thirdType and thirdId are put into the map even when they are null; only openId is
        // dropped when it is null.
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        if (openId != null){
            params.put("openId" , openId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_BIND_TRIPARTITE)
                .params(params)
                .buildOptional(BindTripartiteBean.class);
    }

    /**
     * 设置账号的接口
     * @param account 账号
     */
    public static Single<Optional<UpdateAccountBean>> updateAccount(String account)
    {
        // account goes into the map unchecked, so a null or empty value is sent as it is.
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE_ACCOUNT)
                .params(params)
                .buildOptional(UpdateAccountBean.class);
    }

    /**
     * 设置登录密码的接口
     * @param password 密码
     */
    public static Single<Optional<SetPasswordBean>> setPassword(String password)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The password is put into the params exactly as the caller passed it; no hashing or
        // checks happen here.
        params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_SET_PASSWORD)
                .params(params)
                .buildOptional(SetPasswordBean.class);
    }

    /**
     * 修改登录密码的接口
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    public static Single<Optional<UpdatePasswordBean>> updatePassword(String oldPassword, String newPassword)
    {
        HashMap<String, Object> params = new HashMap<>();
        // Both passwords go in under separate keys; nothing here compares them or checks that they
        // differ.
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE_PASSWORD)
                .params(params)
                .buildOptional(UpdatePasswordBean.class);
    }

    /**
     * 验证手机号接口
     */
    public static Single<VerifyPhoneBean> verifyPhone(String phone, String code)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // Unlike bindPhone, this uses build rather than buildOptional, so the Single emits a
        // VerifyPhoneBean itself.
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY_PHONE)
                .params(params)
                .build(VerifyPhoneBean.class);
    }

    /**
     * 随机昵称
     */
    public static Single<RandomNicknameBean> randomNickname(int gender)
    {
        HashMap<String, Object> params = new HashMap<>();
        // gender is a primitive int, so it is always sent; there is no null case to skip, unlike
        // the boxed gender in updateUserInfo.
        params.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_RANDOM_NICKNAME)
                .params(params)
                .build(RandomNicknameBean.class);
    }
}
