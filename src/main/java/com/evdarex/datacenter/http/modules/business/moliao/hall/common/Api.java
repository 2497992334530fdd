/*
 * Wraps the hall server endpoints as RxJava Singles, each built from a path constant with a new
 * HttpBuilder and typed to the response bean it should be parsed into. No state is kept between
 * calls: every method builds its parameters at call time and returns a fresh Single. The nearby,
 * newComer and recommend methods share the same filter and paging parameters. Their Singles also
 * pass every returned TUser to UserInfoProxy's addOrUpdateList before emitting the response bean.
 * The gift methods send four fixed key-value parameters, while interactionStatus and
 * unPurchaseDiscountDeadline send a JSON string through jsonParams instead of a parameter map.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.FateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.InteractionStatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NearbyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NewComerBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.UnPurchaseDiscountDeadlineBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    //礼物信息
    public static final String PATH_GIFT_SHOP = "/api/hall/gift/shop";
    /**
     * Holds the same string as the "userId" key that giftShop and giftBag put. Those methods use
     * the literal, so changing this constant does not change their requests.
     */
    public static final String KEY_GIFT_SHOP_USER_ID = "userId";
    //服务器配置
    private static final String PATH_CONFIG = "/api/hall/config";
    private static final String PATH_NEARBY = "/api/hall/user/nearby";
    private static final String PATH_NEW_COMER = "/api/hall/user/newcomer";
    private static final String PATH_RECOMMEND = "/api/hall/user/recommend";
    private static final String PATH_GIFT_BAG = "/api/hall/gift/bag";
    private static final String PATH_INTERACTION_STATUS = "/api/hall/user/interaction_status";
    private static final String PATH_UN_PURCHASE_DISCOUNT_DEADLINE = "/api/hall/un_purchase/discount/deadline";
    private static final String PATH_FATE = "/api/hall/user/fate";

    /**
     * Takes no parameters; the Single emits the endpoint's response parsed as the hall ConfigBean
     * subclass.
     */
    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }
    /**
     * Takes no parameters; the Single emits the response parsed as FateBean, with no user caching
     * step.
     */
    public static Single<FateBean> fate() {
        return HttpBuilder.newInstance()
                .url(PATH_FATE)
                .build(FateBean.class);
    }
    /**
     * gender, pageNo and pageSize are always sent, but each nullable filter is put only when it is
     * non-null. For example, minAge=18 with maxAge, province, city, isCertified and isRealPerson
     * all null sends just gender, minAge, pageNo and pageSize.
     */
    public static Single<NearbyBean> nearby(int gender,
                                            Boolean isCertified,
                                            Integer minAge,
                                            Integer maxAge,
                                            String province,
                                            String city,
                                            int pageNo, int pageSize,
                                            Boolean isRealPerson) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        if (isCertified != null) {
            params.put("isCertified", isCertified);
        }
        if (minAge != null) {
            params.put("minAge", minAge);
        }
        if (maxAge != null) {
            params.put("maxAge", maxAge);
        }
        if (province != null) {
            params.put("province", province);
        }
        if (city != null) {
            params.put("city", city);
        }
        if (isRealPerson != null) {
            params.put("isRealPerson", isRealPerson);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // The response bean reaches subscribers only after addOrUpdateList's Single succeeds. If
        // saving the users fails, flatMap makes the whole Single fail with that error.
        return HttpBuilder.newInstance()
                .url(PATH_NEARBY)
                .params(params)
                .build(NearbyBean.class)
                .flatMap((bean)->{
                    // The list is presized to the array length and keeps the server's order. An
                    // empty users array still calls addOrUpdateList, with an empty list.
                    List<TUser> list = new ArrayList<>(bean.getUsers().length);
                    for (NearbyBean.UserBean userBean : bean.getUsers()) {
                        list.add(userBean.getUser());
                    }
                    // map discards addOrUpdateList's result and re-emits the original NearbyBean,
                    // so callers get the response and not the save outcome.
                    return UserInfoProxy.getInstance().addOrUpdateList(list).map((b)->bean);
                });
    }

    /**
     * Builds the same parameters as nearby, with the same null-skipping rules, but sends them to
     * the newcomer path. It then caches each NewComerBean user before emitting the bean.
     */
    public static Single<NewComerBean> newComer(int gender,
                                                Boolean isCertified,
                                                Integer minAge,
                                                Integer maxAge,
                                                String province,
                                                String city,
                                                int pageNo, int pageSize,
                                                Boolean isRealPerson) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        if (isCertified != null) {
            params.put("isCertified", isCertified);
        }
        if (minAge != null) {
            params.put("minAge", minAge);
        }
        if (maxAge != null) {
            params.put("maxAge", maxAge);
        }
        if (province != null) {
            params.put("province", province);
        }
        if (city != null) {
            params.put("city", city);
        }
        if (isRealPerson != null) {
            params.put("isRealPerson", isRealPerson);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_NEW_COMER)
                .params(params)
                .build(NewComerBean.class)
                .flatMap((bean)->{
                    List<TUser> list = new ArrayList<>(bean.getUsers().length);
                    for (NewComerBean.UserBean userBean : bean.getUsers()) {
                        list.add(userBean.getUser());
                    }
                    // Emits the response bean itself once the users are stored; a failed store
                    // fails the returned Single.
                    return UserInfoProxy.getInstance().addOrUpdateList(list).map((b)->bean);
                });
    }

    /**
     * Uses the same filter and paging rules as nearby and newComer against the recommend path.
     * Each RecommendBean user is stored through UserInfoProxy before the bean is emitted.
     */
    public static Single<RecommendBean> recommend(int gender,
                                                  Boolean isCertified,
                                                  Integer minAge,
                                                  Integer maxAge,
                                                  String province,
                                                  String city,
                                                  int pageNo, int pageSize,
                                                  Boolean isRealPerson) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        if (isCertified != null) {
            params.put("isCertified", isCertified);
        }
        if (minAge != null) {
            params.put("minAge", minAge);
        }
        if (maxAge != null) {
            params.put("maxAge", maxAge);
        }
        if (province != null) {
            params.put("province", province);
        }
        if (city != null) {
            params.put("city", city);
        }
        if (isRealPerson != null) {
            params.put("isRealPerson", isRealPerson);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .params(params)
                .build(RecommendBean.class)
                .flatMap((bean)->{
                    List<TUser> list = new ArrayList<>(bean.getUsers().length);
                    for (RecommendBean.UserBean userBean : bean.getUsers()) {
                        list.add(userBean.getUser());
                    }
                    // Replaces addOrUpdateList's value with the RecommendBean, so subscribers
                    // receive the parsed response.
                    return UserInfoProxy.getInstance().addOrUpdateList(list).map((b)->bean);
                });
    }
    /**
     * All four arguments are primitives, so userId, giftId, num and type are always put, with no
     * null checks. The Single emits GiftShopBean.
     */
    public static Single<GiftShopBean> giftShop(long userId, long giftId, int num, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("num", num);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SHOP)
                .params(params)
                .build(GiftShopBean.class);
    }
    /**
     * Sends the same four keys as giftShop, but to the gift bag path. The response is parsed as
     * GiftBagBean, a separate type with the same fields as GiftShopBean.
     */
    public static Single<GiftBagBean> giftBag(long userId, long giftId, int num, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("num", num);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_BAG)
                .params(params)
                .build(GiftBagBean.class);
    }

    /**
     * Sends userId as a one-field JSON string via jsonParams, not as a parameter map like the gift
     * methods.
     */
    public static Single<InteractionStatusBean> interactionStatus(long userId) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put declares the checked JSONException. Catching it returns a failed
            // Single, so the error reaches subscribers instead of the caller.
            json.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_INTERACTION_STATUS)
                .jsonParams(json.toString())
                .build(InteractionStatusBean.class);
    }

    /**
     * Sends an empty JSON object, "{}", as the JSON body; no request values are needed.
     */
    public static Single<UnPurchaseDiscountDeadlineBean> unPurchaseDiscountDeadline() {
        return HttpBuilder.newInstance()
                .url(PATH_UN_PURCHASE_DISCOUNT_DEADLINE)
                .jsonParams(new JSONObject().toString())
                .build(UnPurchaseDiscountDeadlineBean.class);
    }
}
