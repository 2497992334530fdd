/*
 * Builds the virtual mall's shop requests, each static method returning an RxJava Single typed to
 * the bean that the response is parsed into. Each method puts its arguments into a HashMap, except
 * exchange, which builds a JSON string. It then passes them with a fixed path to a new HttpBuilder
 * and calls build with the bean class. The class keeps no state beyond its path constants, so the
 * calls are independent of one another. payOrder takes an order id, and submitOrder's result
 * carries an id together with a needOutPay flag.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.ExchangeBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.QueryOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and constants, so it is never instantiated to be used.
 */
public final class Api {
    /**
     * Each endpoint path is used by exactly one method below.
     */
    private static final String PATH_GOODS = "/api/trans/shop/goods";
    private static final String PATH_SUBMIT_ORDER = "/api/trans/shop/submitOrder";
    private static final String PATH_PAY_ORDER = "/api/trans/shop/payOrder";
    private static final String PATH_QUERY_ORDER = "/api/trans/shop/queryOrder";
    private static final String PATH_EXCHANGE = "/api/trans/shop/exchange";
    private static final String PATH_GIFT_GOODS = "/api/trans/shop/giftGoods";

    /**
     * 商城商品数据
     *
     * @param shopIds 商品类型
     * @return {@link GoodsBean}
     */
    public static Single<GoodsBean> getGoods(List<Integer> shopIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The list goes into the map as given, so a null list becomes a null value under "shopIds"
        // rather than a missing key.
        params.put("shopIds", shopIds);
        return HttpBuilder.newInstance()
                .url(PATH_GOODS)
                .params(params)
                .build(GoodsBean.class);
    }

    /**
     * 提交订单
     *
     * @param goodsId 商品iD
     * @param num     购买数量
     * @param target  对象
     * @return {@link SubmitOrderBean}
     */
    public static Single<SubmitOrderBean> submitOrder(long goodsId, int num, Long target) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("num", num);
        // The target is optional: when it is null the key is left out entirely, while goodsId and
        // num are autoboxed and always sent.
        if (target != null) params.put("target", target);
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT_ORDER)
                .params(params)
                .build(SubmitOrderBean.class);
    }

    /**
     * 支付订单
     *
     * @param orderId     订单id
     * @param packageName apk包名
     * @param channelId   支付渠道ID
     * @param remark      备注(可选)
     * @return {@link PayOrderBean}
     */
    public static Single<PayOrderBean> payOrder(String packageName, Long orderId, Integer channelId, String remark) {
        HashMap<String, Object> params = new HashMap<>();
        // orderId and channelId are boxed types and are put even when null, because HashMap
        // accepts null values; only remark is conditional.
        params.put("orderId", orderId);
        params.put("packageName", packageName);
        params.put("channelId", channelId);
        // TextUtils.isEmpty is true for both null and "", so either value leaves "remark" out of
        // the request.
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        return HttpBuilder.newInstance()
                .url(PATH_PAY_ORDER)
                .params(params)
                .build(PayOrderBean.class);
    }

    /**
     * 查询订单
     *
     * @param lastId  上次获取的最后一条的id，不传就从最新开始找
     * @param shopIds 商品ID
     * @param num     数量
     * @return {@link QueryOrderBean}
     */
    public static Single<QueryOrderBean> queryOrder(List<Integer> shopIds, Long lastId, Integer num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shopIds", shopIds);
        // This is a paging cursor: pass the id of the last record from the previous page to
        // continue from it.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        // num is put unconditionally, so a null count is sent as a null value rather than omitted.
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_QUERY_ORDER)
                .params(params)
                .build(QueryOrderBean.class);
    }

    /**
     * 兑换码兑换
     *
     * @param code 兑换码
     * @return {@link ExchangeBean}
     */
    public static Single<ExchangeBean> exchange(String code) {
        // Unlike the other methods, this one sends a JSON string body through jsonParams instead
        // of a parameter map.
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
        } catch (JSONException e) {
            // A JSONException from put is returned as Single.error, so callers see the failure
            // through the Single's error path instead of as a thrown exception.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_EXCHANGE)
                .jsonParams(params.toString())
                .build(ExchangeBean.class);
    }

    /**
     * 礼物对应商品
     *
     * @param giftIds 礼物id列表
     * @return {@link GiftGoodsBean}
     */
    public static Single<GiftGoodsBean> giftGoods(List<Long> giftIds) {
        HashMap<String, Object> params = new HashMap<>();
        // Gift ids are Longs here, while shopIds elsewhere in this class are Integers.
        params.put("giftIds", giftIds);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS)
                .params(params)
                .build(GiftGoodsBean.class);
    }
}
