/*
 * Builds shop item lists for recharge, VIP and gift purchases. Except for getMaxChargeAmount, each
 * method first loads the config through MoLiaoRepository.getConfigPreferLocal, moves to the main
 * thread, then calls the virtual mall Api with a shop id or gift ids. The response beans are
 * mapped into repository beans. The gift method joins server prices with the gift entries of that
 * config and fails the whole request if any id cannot be matched.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.MaxChargeBean;
import com.evdarex.datacenter.repository.beans.DiscountRechargeShopItemBean;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopRepository extends BaseRepository {
    private static ShopRepository sInstance;

    private ShopRepository() {

    }

    public static ShopRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ShopRepository();
        }
        return sInstance;
    }

    public Single<List<DiscountRechargeShopItemBean>> getDiscountRechargeShopItems() {
        // Because of observeOn, the Api request is built and the mapping below runs on the main
        // thread, not on the thread that loaded the config.
        return MoLiaoRepository.getInstance()
                .getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(config -> Api.goodsPurchasedOnly(config.getChargeShopId()))
                .map(goods -> {
                    // Only goods already purchased are listed; the output keeps the server's
                    // order.
                    List<DiscountRechargeShopItemBean> ret = new ArrayList<>(goods.getGoods().length);
                    for (GoodsInfoBean d : goods.getGoods()) {
                        DiscountRechargeShopItemBean item = new DiscountRechargeShopItemBean();
                        item.setId(d.getId());
                        item.setName(d.getName());
                        // A missing original price falls back to the current price: original null
                        // and price 6 give originPrice 6, so the item carries no discount.
                        item.setOriginPrice(
                                d.getOriginalPrice() == null ?
                                        d.getPrice()
                                        :
                                        d.getOriginalPrice()
                        );
                        item.setPrice(d.getPrice());
                        ret.add(item);
                    }
                    return ret;
                });
    }

    /**
     * Lists only goods not yet purchased from the charge shop, converted one by one through
     * RechargeShopItemBean.fromGoods.
     */
    public Single<List<RechargeShopItemBean>> getFirstRechargeDiscountRechargeShopItems() {
        return MoLiaoRepository.getInstance()
                .getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(config -> Api.goodsUnPurchaseOnly(config.getChargeShopId()).map(goods -> {
                    List<RechargeShopItemBean> ret = new ArrayList<>();
                    for (GoodsInfoBean goodsInfoBean : goods.getGoods()) {
                        ret.add(RechargeShopItemBean.fromGoods(goodsInfoBean));
                    }
                    return ret;
                }));
    }

    /**
     * Wraps the single VIP shop id in a one-element list and returns the raw goods response
     * without mapping.
     */
    public Single<GoodsBean> getVIPShopItems() {
        return MoLiaoRepository.getInstance()
                .getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(config -> Api.getGoods(Collections.singletonList(config.getVipShopId())));
    }

    /**
     * Plain network call; unlike the others it does not load the config first.
     */
    public Single<MaxChargeBean> getMaxChargeAmount() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.mine.Api.maxCharge();
    }

    /**
     * Returns one item per requested id, in the order of ids, joining each gift entry from the
     * config with the discounted goods from the server.
     */
    public Single<List<GiftShopItemBean>> getGiftShopItemWithDiscountById(List<Long> ids) {
        return MoLiaoRepository.getInstance()
                .getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(config -> {
                    // Errors thrown inside this map end the returned Single with their localized
                    // message.
                    return Api.giftGoodsWithDiscount(ids).map(goods -> {
                        // Keyed by gift id; if the server repeats an id, the later entry replaces
                        // the earlier one.
                        Map<Long, GoodsInfoBean> goodsMap = new HashMap<>(goods.getGifts().size());
                        for (GiftGoodsBean.GiftBean g : goods.getGifts()) {
                            // Any gift without goods in the response fails the whole result, even
                            // one that was not asked for.
                            if (g.getGoods() == null) {
                                throw new Error(Utils.getApp().getString(R.string.datacenter_gift_not_found));
                            }
                            goodsMap.put(g.getId(), g.getGoods());
                        }
                        // Every id must exist in both the config and the server map. For ids [3,
                        // 7] with server goods only for 3, the call fails with gift not found. A
                        // repeated id yields a repeated item.
                        List<GiftShopItemBean> ret = new ArrayList<>(ids.size());
                        for (Long id : ids) {
                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(id);
                            if (gift == null) {
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            GoodsInfoBean g = goodsMap.get(id);
                            if (g == null) {
                                throw new Error(Utils.getApp().getString(R.string.datacenter_gift_not_found));
                            }
                            GiftShopItemBean item = new GiftShopItemBean();
                            item.setGift(gift);
                            item.setPrice(g.getPrice());
                            // Copied as-is and may be null; unlike the discount recharge list,
                            // there is no fallback to the current price.
                            item.setOriginalPrice(g.getOriginalPrice());
                            ret.add(item);
                        }
                        return ret;
                    });
                });
    }
}
