/*
 * Static request wrappers for the intimacy endpoints, each returning an RxJava Single typed to its
 * response bean. Every method puts its arguments into a new JSONObject, serializes it and passes
 * it to a fresh HttpBuilder along with a path constant and the bean class. A JSONException raised
 * while filling the body is returned as Single.error rather than thrown, so callers get every
 * failure through the same error channel as the request. No state is shared between calls, so they
 * can be made in any order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardOthersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardSelfBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.PayoutBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    /**
     * Endpoint paths, all under /api/user/intimacy. Each one is used by exactly one method below,
     * so renaming an endpoint touches one constant.
     */
    private static final String PATH_GUARD_OTHERS = "/api/user/intimacy/guard_others";
    private static final String PATH_GUARD_SELF = "/api/user/intimacy/guard_self";
    private static final String PATH_RANK_LIST = "/api/user/intimacy/rank_list";
    private static final String PATH_LEVEL_CONFIG = "/api/user/intimacy/level_config";
    private static final String PATH_PAYOUT = "/api/user/intimacy/payout";
    private static final String PATH_SHOW_GUARD = "/api/user/intimacy/show_guard";

    /**
     * 他人亲密值守护情况
     *
     * @param pageNo   页数
     * @param pageSize 每页数量
     */
    public static Single<GuardOthersBean> guardOthers(int pageNo, int pageSize)
    {
        JSONObject jParams = new JSONObject();
        try
        {
            jParams.put("pageNo", pageNo);
            jParams.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            // The checked exception from put is converted here so the method never throws.
            // Subscribers receive it in onError, as they would a network failure, and no request
            // is built.
            return Single.error(e);
        }
        // The same chain appears in every method: a new builder per call, the path, the JSON text
        // as the body, and the bean class, which fixes the type the Single emits.
        return HttpBuilder.newInstance()
                .url(PATH_GUARD_OTHERS)
                .jsonParams(jParams.toString())
                .build(GuardOthersBean.class);
    }

    /**
     * 自己对他人的守护情况
     *
     * @param userId   用户id
     * @param pageNo   页数
     * @param pageSize 每页数量
     */
    public static Single<GuardSelfBean> guardSelf(long userId, int pageNo, int pageSize)
    {
        JSONObject jParams = new JSONObject();
        try
        {
            // userId is written as a JSON number. Because the parameter is long, the full 64-bit
            // id is kept in the body text.
            jParams.put("userId", userId);
            jParams.put("pageNo", pageNo);
            jParams.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GUARD_SELF)
                .jsonParams(jParams.toString())
                .build(GuardSelfBean.class);
    }

    /**
     * 亲密值榜单
     *
     * @param type 类型
     */
    public static Single<RankListBean> rankList(int type)
    {
        JSONObject jParams = new JSONObject();
        try
        {
            // type is forwarded unchanged. No range or enum check is done here, so the meaning of
            // each value is left to the server.
            jParams.put("type", type);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_RANK_LIST)
                .jsonParams(jParams.toString())
                .build(RankListBean.class);
    }

    /**
     * 等级配置
     */
    public static Single<LevelConfigBean> levelConfig()
    {
        // No parameters, but an empty object is still serialized and sent as the body "{}", unlike
        // the configs request in the level module, which sets no body.
        JSONObject jParams = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_LEVEL_CONFIG)
                .jsonParams(jParams.toString())
                .build(LevelConfigBean.class);
    }

    /**
     * 亲密排行榜奖励
     *
     * @param userId 用户id
     */
    public static Single<PayoutBean> payout(long userId)
    {
        JSONObject jParams = new JSONObject();
        try
        {
            jParams.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_PAYOUT)
                .jsonParams(jParams.toString())
                .build(PayoutBean.class);
    }

    /**
     * 是否显示守护按钮，返回true或false
     *
     * @param userId 用户id
     */
    public static Single<ShowGuardBean> showGuard(long userId)
    {
        JSONObject jParams = new JSONObject();
        try
        {
            jParams.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SHOW_GUARD)
                .jsonParams(jParams.toString())
                .build(ShowGuardBean.class);
    }
}
