/*
 * Static request wrappers for the invitation endpoints, each returning a Single typed to its
 * response bean. Each method fills a new JSONObject with its arguments and hands the serialized
 * text, a path constant and the bean class to a fresh HttpBuilder. JSONException is returned as
 * Single.error instead of being thrown. Most paged calls send pageNo and pageSize, but users pages
 * by the last id seen. bind alone goes through buildOptional, so it emits the project's Optional
 * of BindBean, a class with no fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.BindBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.IncomeDetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.RewardRankListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UsersBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    /**
     * Endpoint paths, all under /api/user/invitation. Each one is used by exactly one method
     * below.
     */
    private static final String PATH_USER_INFO = "/api/user/invitation/user_info";
    private static final String PATH_INCOME_DETAIL = "/api/user/invitation/income/detail";
    private static final String PATH_USERS = "/api/user/invitation/users";
    private static final String PATH_REWARD_RANK_LIST = "/api/user/invitation/reward/rank_list";
    private static final String PATH_INFO = "/api/user/invitation/info";
    private static final String PATH_BIND = "/api/user/invitation/bind";

    /**
     * 用户推广信息
     */
    public static Single<UserInfoBean> userInfo()
    {
        // No parameters, so the body is the empty object "{}". info below builds its body the same
        // way.
        JSONObject jParams = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .jsonParams(jParams.toString())
                .build(UserInfoBean.class);
    }

    /**
     * 收益明细
     */
    public static Single<IncomeDetailBean> incomeDetail(int pageNo, int pageSize)
    {
        JSONObject jParams = new JSONObject();
        try
        {
            jParams.put("pageNo", pageNo);
            jParams.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            // Converts the checked exception into an error Single, so the caller sees it in
            // onError and no request is made.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_INCOME_DETAIL)
                .jsonParams(jParams.toString())
                .build(IncomeDetailBean.class);
    }

    /**
     * 我推广的用户
     *
     * @param lastId   上次请求最后一条id
     * @param pageSize 每页数量
     */
    public static Single<UsersBean> users(Long lastId, int pageSize)
    {
        JSONObject jParams = new JSONObject();
        try
        {
            // lastId is a boxed Long so that it can be null. Null means there is no earlier page,
            // and the key is then left out of the body entirely rather than sent with an empty
            // value.
            if (lastId != null)
            {
                jParams.put("lastId", lastId);
            }
            jParams.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_USERS)
                .jsonParams(jParams.toString())
                .build(UsersBean.class);
    }

    /**
     * 邀请排行榜
     *
     * @param pageNo   页数
     * @param pageSize 每页数量
     */
    public static Single<RewardRankListBean> rewardRankList(int pageNo, int pageSize)
    {
        JSONObject jParams = new JSONObject();
        try
        {
            jParams.put("pageNo", pageNo);
            jParams.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_REWARD_RANK_LIST)
                .jsonParams(jParams.toString())
                .build(RewardRankListBean.class);
    }

    /**
     * 推广信息
     */
    public static Single<InfoBean> info()
    {
        JSONObject jParams = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(jParams.toString())
                .build(InfoBean.class);
    }

    /**
     * 绑定邀请码
     */
    public static Single<Optional<BindBean>> bind(String code)
    {
        JSONObject jParams = new JSONObject();
        try
        {
            // The code is sent exactly as given, with no trimming or format check here.
            jParams.put("code", code);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        // buildOptional is used instead of build, which changes the emitted type to Optional of
        // BindBean.
        return HttpBuilder.newInstance()
                .url(PATH_BIND)
                .jsonParams(jParams.toString())
                .buildOptional(BindBean.class);
    }
}
