/*
 * Builds requests for the /api/live endpoints as static methods. Each call fills a fresh HashMap
 * with its arguments and hands it, with one path constant, to a new HttpBuilder. It returns the
 * Single from build, or from buildOptional for the two reward calls, typed to the matching bean.
 * No state is shared between calls. Paging comes in two styles: pageNo with pageSize, or a lastId
 * cursor with pageSize.
 */
package com.evdarex.datacenter.http.modules.business.live.common;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.live.common.beans.BagRewardBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.FansBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.FocusesBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.GoodsRewardBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.IsAnchorBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.RefreshMqttTokenBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.RewardsBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.SearchAnchorBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.TotalRewardsBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.UserDetailBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.WatchersBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.config.ConfigBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * http接口
 */
public final class Api {
    /**
     * Relative paths, one per endpoint method; each constant is used by exactly one method below.
     */
    private static final String PATH_CONFIG = "/api/live/config";
    private static final String PATH_REFRESH_MQTT_TOKEN = "/api/live/refreshMqttToken";
    private static final String PATH_LIST = "/api/live/list";
    private static final String PATH_DETAIL = "/api/live/detail";
    private static final String PATH_WATCHERS = "/api/live/watchers";
    private static final String PATH_BAG_REWARD = "/api/live/bagReward";
    private static final String PATH_GOODS_REWARD = "/api/live/goodsReward";
    private static final String PATH_USER_DETAIL = "/api/live/userDetail";

    private static final String PATH_TOTAL_REWARDS = "/api/live/totalRewards";
    private static final String PATH_REWARDS = "/api/live/rewards";
    private static final String PATH_SEARCH_ANCHOR = "/api/live/searchAnchor";
    private static final String PATH_FOCUSES = "/api/live/focuses";
    private static final String PATH_FANS = "/api/live/fans";
    private static final String PATH_IS_ANCHOR = "/api/live/isAnchor";

    //获取配置
    public static Single<ConfigBean> config() {
        // No parameter map is attached, so only the path identifies the request.
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    //刷新MQTT token接口
    public static Single<RefreshMqttTokenBean> refreshMqttToken(String roomId,
                                                                String clientId,
                                                                String topic) {
        // All three values go into the map unchecked; HashMap accepts null values, so a null
        // argument is stored rather than dropped, unlike guestId in detail.
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("clientId", clientId);
        params.put("topic", topic);
        return HttpBuilder.newInstance()
                .url(PATH_REFRESH_MQTT_TOKEN)
                .params(params)
                .build(RefreshMqttTokenBean.class);
    }

    //获取直播列表
    public static Single<ListBean> list(int pageNo, int pageSize) {
        // pageNo and pageSize are autoboxed to Integer and put in the map unchanged; no range
        // check is made, so zero or negative values go through as given.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    //获取直播详情
    public static Single<DetailBean> detail(String roomId, String guestId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // TextUtils.isEmpty is true for both null and "", so either leaves guestId out of the map
        // entirely; roomId, by contrast, is always put.
        if (!TextUtils.isEmpty(guestId)) {
            params.put("guestId", guestId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    //主播间用户列表
    public static Single<WatchersBean> watchers(String roomId, int pageNo, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        // Adds roomId to the same pageNo and pageSize pair used by list.
        params.put("roomId", roomId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_WATCHERS)
                .params(params)
                .build(WatchersBean.class);
    }

    //背包礼物打赏
    public static Single<Optional<BagRewardBean>> bagReward(String roomId, long giftId, int num, boolean isComboHit) {
        HashMap<String, Object> params = new HashMap<>();
        // giftId and num are boxed to Long and Integer, and isComboHit to Boolean, so the map
        // holds those exact wrapper types.
        params.put("roomId", roomId);
        params.put("giftId", giftId);
        params.put("num", num);
        params.put("isComboHit", isComboHit);

        // buildOptional wraps the result in Optional, as the return type shows; BagRewardBean has
        // no fields, so the bean itself carries nothing.
        return HttpBuilder.newInstance()
                .url(PATH_BAG_REWARD)
                .params(params)
                .buildOptional(BagRewardBean.class);
    }

    //打赏goods
    public static Single<Optional<GoodsRewardBean>> goodsReward(String roomId, long goodsId, int num, boolean isComboHit) {
        // Mirrors bagReward key for key except that goodsId replaces giftId and the result type is
        // GoodsRewardBean, which also has no fields.
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("goodsId", goodsId);
        params.put("num", num);
        params.put("isComboHit", isComboHit);

        return HttpBuilder.newInstance()
                .url(PATH_GOODS_REWARD)
                .params(params)
                .buildOptional(GoodsRewardBean.class);
    }

    //获取用户信息
    public static Single<UserDetailBean> userDetail(long userId) {
        HashMap<String, Object> params = new HashMap<>();
        // userId is boxed to Long; no check is made for zero or negative ids.
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_USER_DETAIL)
                .params(params)
                .build(UserDetailBean.class);
    }


    //总礼物贡献
    public static Single<TotalRewardsBean> totalRewards(int pageNo, int pageSize, String roomId) {
        // Note the argument order: roomId comes last here but first in rewards and watchers, so
        // moving a call between these methods means reordering its arguments.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("roomId", roomId);

        return HttpBuilder.newInstance()
                .url(PATH_TOTAL_REWARDS)
                .params(params)
                .build(TotalRewardsBean.class);
    }

    //主播间礼物贡献
    public static Single<RewardsBean> rewards(String roomId, int pageNo, int pageSize) {
        // Same three keys as totalRewards; only the path and result type differ.
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_REWARDS)
                .params(params)
                .build(RewardsBean.class);
    }

    //搜索主播
    public static Single<SearchAnchorBean> searchAnchor(String nickname, int pageNo, int pageSize) {
        // nickname is put unchecked, so a null or empty string reaches the map as given.
        HashMap<String, Object> params = new HashMap<>();
        params.put("nickname", nickname);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_SEARCH_ANCHOR)
                .params(params)
                .build(SearchAnchorBean.class);
    }

    //关注列表
    public static Single<FocusesBean> focuses(Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        // Passing null omits lastId, so a request can be made without a cursor; pageSize is always
        // sent.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_FOCUSES)
                .params(params)
                .build(FocusesBean.class);
    }

    //粉丝列表
    public static Single<FansBean> fans(Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        // Same cursor rule as focuses: a null lastId is left out of the map.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_FANS)
                .params(params)
                .build(FansBean.class);
    }


    //检查用户是否是主播
    public static Single<IsAnchorBean> isAnchor() {
        // Like config, sends no parameters, so the request carries nothing that names a user.
        return HttpBuilder.newInstance()
                .url(PATH_IS_ANCHOR)
                .build(IsAnchorBean.class);
    }
}
