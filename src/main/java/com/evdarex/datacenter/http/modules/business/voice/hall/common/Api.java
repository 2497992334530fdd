/*
 * Static request helpers for the hall endpoints. Each method creates a new HttpBuilder, sets one
 * of the path constants with url, attaches a freshly built parameter map when it has arguments,
 * and returns the Single from build or buildOptional, typed to a bean class. No state is shared
 * between the methods, so they can be called in any order. Only the two gift methods use
 * buildOptional, which wraps their bean in Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.NoticeListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserActiveBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNearbyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNoviceGuideGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendV2Bean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public final class Api
{
    /**
     * Relative paths handed to url. Each constant is used by exactly one method, and the _v2 paths
     * live beside the older ones.
     */
    private static final String PATH_CONFIG = "/api/hall/config";
    private static final String PATH_GIFT_SHOP = "/api/hall/gift/shop";
    private static final String PATH_GIFT_BAG = "/api/hall/gift/bag";
    private static final String PATH_USER_NEARBY = "/api/hall/user/nearby";
    private static final String PATH_USER_ACTIVE = "/api/hall/user/active";
    private static final String PATH_USER_NEW_COMER = "/api/hall/user/newcomer";
    private static final String PATH_USER_NEW_COMER_V2 = "/api/hall/user/newcomer_v2";
    private static final String PATH_USER_RECOMMEND = "/api/hall/user/recommend";
    private static final String PATH_USER_RECOMMEND_V2 = "/api/hall/user/recommend_v2";
    private static final String PATH_USER_NOVICE_GUIDE_GIFT = "/api/hall/user/novice_guide/gift";
    private static final String PATH_NOTICE_LIST = "/api/hall/notice/list";

    /**
     * Sends no parameters; the ConfigBean it emits carries the gift and dress arrays that its
     * lookup methods search.
     */
    public static Single<ConfigBean> config()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * Puts userId, giftId and num into the map, boxed as Long, Long and Integer. GiftShopBean
     * declares no fields, so the Optional result tells callers only whether a bean came back.
     */
    public static Single<Optional<GiftShopBean>> giftShop(long userId, long giftId, int num)
    {
        // A new map per call keeps requests independent; HashMap keeps no key order.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("giftId", giftId);
        paramMap.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SHOP)
                .params(paramMap)
                .buildOptional(GiftShopBean.class);
    }

    /**
     * Uses the same three keys as giftShop; only the path and the empty GiftBagBean result type
     * differ.
     */
    public static Single<Optional<GiftBagBean>> giftBag(long userId, long giftId, int num)
    {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("giftId", giftId);
        paramMap.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_BAG)
                .params(paramMap)
                .buildOptional(GiftBagBean.class);
    }

    /**
     * gender goes into the map as given, with no check here.
     */
    public static Single<UserNearbyBean> userNearby(int gender)
    {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEARBY)
                .params(paramMap)
                .build(UserNearbyBean.class);
    }

    /**
     * Sends the same single gender key as userNearby.
     */
    public static Single<UserActiveBean> userActive(int gender)
    {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_ACTIVE)
                .params(paramMap)
                .build(UserActiveBean.class);
    }

    /**
     * Unpaged: only gender is sent. userNewComerV2 adds pageNo and pageSize on a separate path.
     */
    public static Single<UserNewComerBean> userNewComer(int gender)
    {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEW_COMER)
                .params(paramMap)
                .build(UserNewComerBean.class);
    }

    /**
     * pageNo and pageSize pass through untouched, so whether the first page is 0 or 1 is not
     * decided here.
     */
    public static Single<UserNewComerV2Bean> userNewComerV2(int gender, int pageNo, int pageSize)
    {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("gender", gender);
        paramMap.put("pageNo", pageNo);
        paramMap.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEW_COMER_V2)
                .params(paramMap)
                .build(UserNewComerV2Bean.class);
    }

    /**
     * Unpaged counterpart of userRecommendV2, sending gender alone.
     */
    public static Single<UserRecommendBean> userRecommend(int gender)
    {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_RECOMMEND)
                .params(paramMap)
                .build(UserRecommendBean.class);
    }

    /**
     * Uses the same keys as userNewComerV2, but targets recommend_v2 and maps the result to
     * UserRecommendV2Bean.
     */
    public static Single<UserRecommendV2Bean> userRecommendV2(int gender, int pageNo, int pageSize)
    {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("gender", gender);
        paramMap.put("pageNo", pageNo);
        paramMap.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_USER_RECOMMEND_V2)
                .params(paramMap)
                .build(UserRecommendV2Bean.class);
    }

    /**
     * Sends no parameters; UserNoviceGuideGiftBean exposes only its lottery int.
     */
    public static Single<UserNoviceGuideGiftBean> userNoviceGuideGift()
    {
        return HttpBuilder.newInstance()
                .url(PATH_USER_NOVICE_GUIDE_GIFT)
                .build(UserNoviceGuideGiftBean.class);
    }

    /**
     * Like config, it never calls params on this builder.
     */
    public static Single<NoticeListBean> noticeList()
    {
        return HttpBuilder.newInstance()
                .url(PATH_NOTICE_LIST)
                .build(NoticeListBean.class);
    }
}
