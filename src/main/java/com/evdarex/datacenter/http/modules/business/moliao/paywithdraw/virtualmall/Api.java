/*
 * Wraps six shop endpoints as RxJava Singles over HttpBuilder. getGoods, giftGoods and goodsInfo
 * pass their arguments through a parameter map, while giftGoodsWithDiscount, goodsPurchasedOnly
 * and goodsUnPurchaseOnly build a JSONObject body sent via jsonParams and return a failed Single
 * if building it raises JSONException. Three calls decode into GoodsBean, so callers get the same
 * goods array shape whether they ask by a list of shop ids or by the purchased or unpurchased
 * filter.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsWithDiscountBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_GOODS = "/api/trans/shop/goods";
    private static final String PATH_GOODS_PURCHASED_ONLY = "/api/trans/shop/goods/purchased_only";
    private static final String PATH_GOODS_UN_PURCHASE_ONLY = "/api/trans/shop/goods/un_purchase_only";
    private static final String PATH_GOODS_INFO = "/api/trans/shop/goods_info";
    private static final String PATH_GIFT_GOODS = "/api/trans/shop/giftGoods";
    private static final String PATH_GIFT_GOODS_WITH_DISCOUNT = "/api/trans/shop/giftGoodsWithDiscount";

    /**
     * The list itself goes into the map unconverted; how it is encoded is left to params.
     */
    public static Single<GoodsBean> getGoods(List<Integer> shopIds) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("shopIds", shopIds);
        return HttpBuilder.newInstance()
                .url(PATH_GOODS)
                .params(map)
                .build(GoodsBean.class);
    }

    public static Single<GiftGoodsBean> giftGoods(List<Long> giftIds) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("giftIds", giftIds);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS)
                .params(map)
                .build(GiftGoodsBean.class);
    }

    /**
     * Copies the ids one by one into a JSONArray, so ids [3, 5] become {"giftIds":[3,5]} and an
     * empty list sends an empty array; giftIds itself must not be null, since the loop iterates
     * it.
     */
    public static Single<GiftGoodsWithDiscountBean> giftGoodsWithDiscount(List<Long> giftIds) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (Long li : giftIds) {
                array.put(li);
            }
            jsonObject.put("giftIds", array);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS_WITH_DISCOUNT)
                .jsonParams(jsonObject.toString())
                .build(GiftGoodsWithDiscountBean.class);
    }

    /**
     * Unlike the other map-based calls, the reply is a single GoodsInfoBean rather than an array.
     */
    public static Single<GoodsInfoBean> goodsInfo(long goodsId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("goodsId", goodsId);
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_INFO)
                .params(map)
                .build(GoodsInfoBean.class);
    }

    /**
     * goodsPurchasedOnly and goodsUnPurchaseOnly send the identical {"shopId":n} body and differ
     * only in path.
     */
    public static Single<GoodsBean> goodsPurchasedOnly(int shopId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", shopId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_PURCHASED_ONLY)
                .jsonParams(jsonObject.toString())
                .build(GoodsBean.class);
    }

    public static Single<GoodsBean> goodsUnPurchaseOnly(int shopId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", shopId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_UN_PURCHASE_ONLY)
                .jsonParams(jsonObject.toString())
                .build(GoodsBean.class);
    }
}
