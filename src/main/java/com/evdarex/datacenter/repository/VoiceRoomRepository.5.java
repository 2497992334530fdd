package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.GiftListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.AllLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.VoiceGiftSaleItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxOpenBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

public class VoiceRoomRepository extends BaseRepository
{
    private VoiceRoomDetailBean mCurrentRoom;  //当前房间
    /**
     * A dedicated single-thread executor serializes the work subscribed on it. The executor is
     * created once per repository instance and is never shut down here.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());


    /**
     * 获取礼物出售条目列表
     */
    public Single<List<VoiceGiftSaleItemBean>> getGiftSaleItems()
    {
        return SelfRepository.getInstance()
                .getSelfVoiceBagItems()
                .flatMap(list -> {
                    // An empty bag returns an empty list without calling giftGoods.
                    if (list.size() == 0)
                        return Single.just(new ArrayList<>());
                    List<Long> goodsId = new ArrayList<>();
                    for (BagItemBean i : list)
                        goodsId.add(i.getGift().getGiftId());
                    return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(goodsId)
                            .map(giftGoodsBean -> {
                                List<VoiceGiftSaleItemBean> items = new ArrayList<>();
                                for (com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean.GiftBean g : giftGoodsBean.getGifts())
                                {
                                    //先过滤掉没有商品数据的
                                    if (g.getGoods() == null)
                                        continue;
                                    //再过滤掉背包中没有该礼物的
                                    BagItemBean item = null;
                                    // The first bag entry with this gift id supplies the count.
                                    // Later entries for the same gift are not added together.
                                    for (BagItemBean i : list)
                                    {
                                        if (i.getGift().getGiftId() == g.getId())
                                        {
                                            item = i;
                                            break;
                                        }
                                    }
                                    // Goods returned for a gift that is not in the bag are
                                    // dropped, so the result only holds gifts the user owns.
                                    if (item == null)
                                        continue;
                                    VoiceGiftSaleItemBean b = new VoiceGiftSaleItemBean();
                                    b.setGift(item.getGift());
                                    b.setNum(item.getNum());
                                    b.setPrice(g.getGoods().getPrice());
                                    items.add(b);
                                }
                                return items;
                            });
                });
    }

    /**
     * 获取锤子数量
     *
     * @return 锤子数量
     */
    public Single<Long> getEggHammerNum(int type)
    {
        return VoiceRepository.getInstance()
                .getRoomConfigPreferLocal()
                .flatMap(configBean -> {
                    long hammerId = -1;
                    for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer : configBean.getHammers())
                    {
                        if (hammer.getType() == type)
                        {
                            hammerId = hammer.getId();
                            break;
                        }
                    }
                    // A -1 id means no hammer of this type is in the room config. The request
                    // fails here, so getItemsNum is never called with an invalid id.
                    if (hammerId == -1)
                        return Single.error(new Exception(Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed)));
                    return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(Collections.singletonList(hammerId));
                })
                .map(b -> b.getItems()[0].getNum());
    }

    /**
     * 获取砸蛋锤子商品信息
     *
     * @return 砸蛋锤子商品信息
     */
    public Single<VoiceRoomEggHammerGoodsInfoBean> getEggHammerGoodsInfo(int type)
    {
        return VoiceRepository.getInstance()
                .getConfigPreferLocal()
                .flatMap(configBean -> {
                    // The egg shop id comes from the hall config, so this needs two config loads:
                    // the hall config first, then the room config together with the shop goods.
                    int shopId = configBean.getEggShopId();
                    return Single.zip(VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                            com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(shopId)),
                            Arrays::asList);
                })
                .map(ls -> {
                    com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) ls.get(0);
                    GoodsBean goodsBean = (GoodsBean) ls.get(1);
                    long hammerId = -1;
                    for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer : configBean.getHammers())
                    {
                        if (hammer.getType() == type)
                        {
                            hammerId = hammer.getId();
                            break;
                        }
                    }
                    // The room config and the goods list are fetched together, but the goods are
                    // only matched after the hammer type is resolved. An unknown type fails with
                    // the hammer-config message, not the goods message.
                    if (hammerId == -1)
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed));
                    GoodsInfoBean g = null;
                    for (GoodsInfoBean tmp : goodsBean.getGoods())
                    {
                        // Only the first item of each goods entry is compared, so a hammer id that
                        // appears only in a later item of a bundle is not found.
                        if (tmp.getItems()[0].getId() == hammerId)
                        {
                            g = tmp;
                            break;
                        }
                    }
                    if (g == null)
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_goods_failed));
                    VoiceRoomEggHammerGoodsInfoBean b = new VoiceRoomEggHammerGoodsInfoBean();
                    b.setGoodsId(g.getId());
                    b.setPrice(g.getPrice());
                    return b;
                });
    }


    /**
     * 购买砸蛋锤子
     */
    public Single<Boolean> buyEggHammer(long goodsId, int num)
    {
        // The third order argument is always null here. Any successful order response becomes
        // true, and failures come through the Single's error path instead of false.
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(goodsId,
                num,
                null)
                .map(b -> true);
    }

    /**
     * 砸蛋
     */
    public Single<VoiceRoomEggSmashBean> eggSmash(int num, int type)
    {
        // The current room is copied once so the id passed to the API stays fixed even if
        // mCurrentRoom changes later. With no current room, 0 is sent as the room id.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.smash(null == currentRoom ? 0 : currentRoom.getRoom().getId(), num, type),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (smashBean, configBean) -> Arrays.asList(smashBean, configBean))
                .subscribeOn(mScheduler)
                .map(ls -> {
                    SmashBean smashBean = (SmashBean) ls.get(0);
                    ConfigBean configBean = (ConfigBean) ls.get(1);
                    List<VoiceRoomEggSmashBean.EggBean> eggs = new ArrayList<>();
                    for (SmashBean.EggBean e : smashBean.getEggs())
                    {
                        VoiceRoomEggSmashBean.EggBean b = new VoiceRoomEggSmashBean.EggBean();
                        b.setIsWin(e.getIsWin());
                        if (e.getIsWin())
                        {
                            // Only winning eggs need a gift lookup. A winning gift id missing from
                            // the local config fails the whole smash result, even though the
                            // server has already processed the smash.
                            ConfigBean.GiftBean giftBean = configBean.getGiftById(e.getGift().getId());
                            if (giftBean == null)
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            VoiceRoomEggSmashBean.EggBean.GiftBean g = new VoiceRoomEggSmashBean.EggBean.GiftBean();
                            g.setGift(giftBean);
                            g.setNum(e.getGift().getNum());
                            b.setGift(g);
                        }
                        eggs.add(b);
                    }
                    VoiceRoomEggSmashBean b = new VoiceRoomEggSmashBean();
                    b.setEggs(eggs);
                    return b;
                });
    }

    /**
     * 获取砸蛋log
     */
    public Single<VoiceRoomEggLogsBean> eggLogs(Long lastId, int pageSize, int type)
    {
        // The room id is read once at call time; with no current room, logs are requested for room
        // id 0.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        // lastId may be null, and it is passed through unchanged as the paging cursor.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.logs(null == currentRoom ? 0 : currentRoom.getRoom().getId(),
                lastId,
                pageSize,
                type),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (logsBean, configBean) -> Arrays.asList(logsBean, configBean))
                .subscribeOn(mScheduler)
                .map(ls -> {
                    LogsBean logsBean = (LogsBean) ls.get(0);
                    ConfigBean configBean = (ConfigBean) ls.get(1);
                    List<VoiceRoomEggLogsBean.LogBean> logs = new ArrayList<>();
                    for (LogsBean.LogBean l : logsBean.getLogs())
                    {
                        VoiceRoomEggLogsBean.LogBean b = new VoiceRoomEggLogsBean.LogBean();
                        b.setId(l.getId());
                        b.setUser(l.getUser());
                        // One log entry whose gift is missing from config fails the whole page. No
                        // entries are skipped.
                        ConfigBean.GiftBean g = configBean.getGiftById(l.getGiftId());
                        if (g == null)
                            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                        b.setGift(g);
                        b.setGiftNum(l.getGiftNum());
                        b.setTime(l.getTime());
                        logs.add(b);
                    }
                    VoiceRoomEggLogsBean b = new VoiceRoomEggLogsBean();
                    b.setLogs(logs);
                    return b;
                });
    }

    /**
     * 获取砸蛋所有log
     */
    public Single<VoiceRoomEggAllLogsBean> eggAllLogs(int type)
    {
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.allLogs(type),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (logsBean, configBean) -> Arrays.asList(logsBean, configBean))
                .map(ls -> {
                    AllLogsBean logsBean = (AllLogsBean) ls.get(0);
                    ConfigBean configBean = (ConfigBean) ls.get(1);
                    List<VoiceRoomEggAllLogsBean.LogBean> logs = new ArrayList<>();
                    for (AllLogsBean.LogBean l : logsBean.getLogs())
                    {
                        VoiceRoomEggAllLogsBean.LogBean b = new VoiceRoomEggAllLogsBean.LogBean();
                        b.setId(l.getId());
                        b.setUser(l.getUser());
                        ConfigBean.GiftBean g = configBean.getGiftById(l.getGiftId());
                        if (g == null)
                            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                        b.setGift(g);
                        b.setGiftNum(l.getGiftNum());
                        b.setTime(l.getTime());
                        logs.add(b);
                    }
                    VoiceRoomEggAllLogsBean b = new VoiceRoomEggAllLogsBean();
                    b.setLogs(logs);
                    return b;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取砸蛋配置
     */
    public Single<List<VoiceRoomEggConfigItemBean>> getEggConfigs(int type)
    {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.config(type)
                .flatMap(configBean -> {
                    // An empty gift array returns an empty list without calling the goods API or
                    // loading the config.
                    if (configBean.getGifts().length == 0)
                        return Single.just(new ArrayList<>());
                    // The primitive gift ids are boxed so they can go to giftGoods and be walked
                    // again below. Duplicate ids stay, so a duplicated gift shows up twice in the
                    // result.
                    List<Long> ls = Arrays.asList(ArrayUtils.toObject(configBean.getGifts()));
                    return Single.zip(com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(ls),
                            VoiceRepository.getInstance().getConfigPreferLocal(),
                            (giftGoodsBean, configBean1) -> Arrays.asList(giftGoodsBean, configBean1))
                            .map(list -> {
                                GiftGoodsBean giftGoodsBean = (GiftGoodsBean) list.get(0);
                                ConfigBean configBean1 = (ConfigBean) list.get(1);
                                List<VoiceRoomEggConfigItemBean> items = new LinkedList<>();
                                for (long g : ls)
                                {
                                    ConfigBean.GiftBean giftBean = configBean1.getGiftById(g);
                                    if (giftBean == null)
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    VoiceRoomEggConfigItemBean b = new VoiceRoomEggConfigItemBean();
                                    b.setGift(giftBean);
                                    double price = -1.0;
                                    // only the first entry with this gift id counts
                                    for (GiftGoodsBean.GiftBean tmp1 : giftGoodsBean.getGifts())
                                    {
                                        if (tmp1.getId() == g)
                                        {
                                            if (tmp1.getGoods() != null)
                                                price = tmp1.getGoods().getPrice();
                                            break;
                                        }
                                    }
                                    // Price stays -1.0 when the id is missing from the goods reply
                                    // or its first entry has no goods, so any unpriced configured
                                    // gift fails the whole config request.
                                    if (price == -1)
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    b.setPrice(price);
                                    items.add(b);
                                }
                                // Sorting relies on the natural ordering defined by
                                // VoiceRoomEggConfigItemBean. The output order does not follow the
                                // server's gift order.
                                Collections.sort(items);
                                return items;
                            });
                });
    }



    /**
     * 获取宝箱礼物列表
     */
    public Single<VoiceRoomBoxGiftListBean> boxGiftList()
    {
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.gift(),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (giftListBean, configBean) -> Arrays.asList(giftListBean, configBean))
                .flatMap(list -> {
                    GiftListBean giftListBean = (GiftListBean) list.get(0);
                    ConfigBean configBean = (ConfigBean) list.get(1);
                    List<Long> ls = new ArrayList<>();
                    for (GiftListBean.GiftBean g : giftListBean.getGifts())
                        ls.add(g.getId());
                    // An empty box gift list returns an empty result with num 0 and skips the
                    // goods request.
                    if (ls.size() == 0)
                    {
                        VoiceRoomBoxGiftListBean b = new VoiceRoomBoxGiftListBean();
                        b.setGifts(new ArrayList<>());
                        b.setNum(0);
                        return Single.just(b);
                    }
                    return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(ls)
                            .map(giftGoodsBean -> {
                                VoiceRoomBoxGiftListBean b = new VoiceRoomBoxGiftListBean();
                                List<VoiceRoomBoxGiftListBean.GiftBean> gifts = new ArrayList<>();
                                for (GiftListBean.GiftBean g : giftListBean.getGifts())
                                {
                                    VoiceRoomBoxGiftListBean.GiftBean gg = new VoiceRoomBoxGiftListBean.GiftBean();
                                    // The gift must exist in the local config. Otherwise the whole
                                    // list fails, even if goods data exists for it.
                                    ConfigBean.GiftBean giftBean = configBean.getGiftById(g.getId());
                                    if (giftBean == null)
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    gg.setGift(giftBean);
                                    double price = -1;
                                    // only the first entry with this gift id counts
                                    for (GiftGoodsBean.GiftBean tmp : giftGoodsBean.getGifts())
                                    {
                                        if (tmp.getId() == g.getId())
                                        {
                                            if (tmp.getGoods() != null)
                                                price = tmp.getGoods().getPrice();
                                            break;
                                        }
                                    }
                                    // Gift ids with no matching goods entry, or whose first
                                    // matching entry has no goods, keep the -1 sentinel, so the
                                    // whole Single fails instead of returning a partial list.
                                    if (price == -1)
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    gg.setPrice(price);
                                    gifts.add(gg);
                                    // The box's count is overwritten on every pass, so it ends up
                                    // holding the count of the last gift in server order. With
                                    // gifts [A num 3, B num 5] the result carries 5.
                                    b.setNum(g.getNum());
                                }
                                b.setGifts(gifts);
                                return b;
                            });
                });
    }

    /**
     * 创建宝箱
     */
    public Single<Optional<CreateBean>> boxCreate(long giftId)
    {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        // This forwards the server result unchanged. With no current room, box creation is sent
        // with room id 0.
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api.create(null == currentRoom ? 0 : currentRoom.getRoom().getId(), giftId);
    }

    /**
     * 拆开宝箱
     */
    public Single<VoiceRoomBoxOpenBean> boxOpen(long boxId)
    {
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        // The room id is taken once. Opening a box while not in a room sends room id 0 together
        // with the box id.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.open(null == currentRoom ? 0 : currentRoom.getRoom().getId(), boxId),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (openBean, configBean) -> Arrays.asList(openBean, configBean))
                .map(list -> {
                    OpenBean openBean = (OpenBean) list.get(0);
                    ConfigBean configBean = (ConfigBean) list.get(1);
                    // The opened gift is resolved against the local config; an unknown gift id
                    // fails the open result after the server has already opened the box.
                    ConfigBean.GiftBean g = configBean.getGiftById(openBean.getGiftId());
                    if (g == null)
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    VoiceRoomBoxOpenBean b = new VoiceRoomBoxOpenBean();
                    b.setGift(g);
                    b.setGiftNum(openBean.getGiftNum());
                    return b;
                });
    }

    /**
     * 获取拆宝箱log
     */
    public Single<OpenLogsBean> boxOpenLogs(long boxId)
    {
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api.openLogs(boxId);
    }

}
