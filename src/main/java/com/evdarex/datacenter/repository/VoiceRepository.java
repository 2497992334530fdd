/*
 * Singleton data layer for the voice features that wraps HTTP modules in RxJava Singles: configs,
 * gift, dress and recharge shops, room lists, activities, guilds, clubs, red packets, adventure
 * games and voice identification. Several reads follow a cache pattern: a FromLocal getter reads a
 * proxy, a FromServer getter fetches and stores into that proxy, and a PreferLocal getter uses the
 * cache when it is non-null and the network otherwise. Shop and packet methods join server goods
 * or packet data with gift and dress entries looked up in the hall config. Upload-based calls
 * first send files through the IUploader service and pass the returned keys to the request. The
 * constructor subscribes to the config proxies' event buses and to VerifyRepository notifications,
 * and the handlers re-post matching events on the bus returned by getEventBus.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.NotifyBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.ExchangeBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.FriendRankBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.ReportBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyOperateBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.MemberDeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.AppliedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CompleteBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.UpdateBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.NoticeListBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.PlayBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskSubmitBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUndoneBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUsersBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateCountBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.LatestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ModifyRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ModifyTaskBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RichestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SendRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SubmitTaskBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.UsersBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.GameNoticesBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV3Bean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RankListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TodayStarBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRoomIdBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.GameRoomListChangedNotify;
import com.evdarex.datacenter.proxy.AdventureConfigProxy;
import com.evdarex.datacenter.proxy.VoiceConfigProxy;
import com.evdarex.datacenter.proxy.VoiceIdentifyTemplatesProxy;
import com.evdarex.datacenter.proxy.VoiceRoomConfigProxy;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.AdventurePacketReceiveInfoBean;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.LiaoBi2DiamondExchangeItemBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.datacenter.repository.beans.PacketReceiveInfoBean;
import com.evdarex.datacenter.repository.beans.ReceiveRedPacketBean;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.datacenter.repository.beans.SearchClubItemBean;
import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBaseInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomListV2Bean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements INotifyHandler so that VerifyRepository, which registers this instance in the
 * constructor, can hand MQTT notifications to handleNotify.
 */
public class VoiceRepository extends BaseRepository implements INotifyHandler {
    /**
     * Volatile is required by the double-checked locking in getInstance, so a thread that reads a
     * non-null reference sees a fully constructed repository.
     */
    private static volatile VoiceRepository sInstance;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each building a
     * repository, which would register the constructor's subscriptions twice.
     */
    public static VoiceRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRepository();
                }
            }
        }
        return sInstance;
    }

    private VoiceRepository() {
        VoiceConfigProxy.getInstance().getEventBus().register(this);
        VoiceRoomConfigProxy.getInstance().getEventBus().register(this);
        AdventureConfigProxy.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * Hall config getters delegate to MoLiaoRepository, so this repository keeps no copy of that
     * config; most shop and packet methods below resolve gift ids through getConfigPreferLocal.
     */
    public ConfigBean getConfigFromLocal() {
        return MoLiaoRepository.getInstance().getConfigFromLocal();
    }

    public Single<ConfigBean> getConfigFromServer() {
        return MoLiaoRepository.getInstance().getConfigFromServer();
    }

    public Single<ConfigBean> getConfigPreferLocal() {
        return MoLiaoRepository.getInstance().getConfigPreferLocal();
    }

    /**
     * Returns the cached room config, or null when none has been stored yet;
     * getRoomConfigPreferLocal uses that null to decide whether to go to the network.
     */
    public com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean getRoomConfigFromLocal() {
        return VoiceRoomConfigProxy.getInstance().getData();
    }

    /**
     * The fetched config is written to VoiceRoomConfigProxy before it is emitted, so later
     * getRoomConfigFromLocal calls return it without a request.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean> getRoomConfigFromServer() {
        return Api.config().map(bean -> {
            VoiceRoomConfigProxy.getInstance().setData(bean);
            return bean;
        });
    }

    /**
     * A cached config is returned as-is and the server is not contacted; only a null cache
     * triggers a fetch, so callers that need fresh data must call getRoomConfigFromServer.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean> getRoomConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean config = getRoomConfigFromLocal();
        if (config == null) {
            return getRoomConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    /**
     * Reads the hall config, asks the virtual mall for the goods of the single gift shop id it
     * names, and maps those goods to gift items via resolveGiftShopItems; the three methods below
     * follow the same chain with a different shop id.
     */
    public Single<List<GiftShopItemBean>> getGiftShopItems() {
        return MoLiaoRepository.getInstance().getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(config.getGiftShopId()))
                        .map(goods -> resolveGiftShopItems(goods, config)));
    }

    /**
     * Same chain as getGiftShopItems but keyed by the lucky gift shop id from the config.
     */
    public Single<List<GiftShopItemBean>> getLuckyGiftShopItems() {
        return MoLiaoRepository.getInstance().getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(config.getLuckyGiftShopId()))
                        .map(goods -> resolveGiftShopItems(goods, config)));
    }

    /**
     * Same chain as getGiftShopItems but keyed by the permanent gift shop id.
     */
    public Single<List<GiftShopItemBean>> getPermanentGiftShopItems() {
        return MoLiaoRepository.getInstance().getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(config.getPermanentGiftShopId()))
                        .map(goods -> resolveGiftShopItems(goods, config)));
    }

    /**
     * Same chain as getGiftShopItems but keyed by the interesting gift shop id.
     */
    public Single<List<GiftShopItemBean>> getInterestingGiftShopItems() {
        return MoLiaoRepository.getInstance().getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(config.getInterestingGiftShopId()))
                        .map(goods -> resolveGiftShopItems(goods, config)));
    }

    /**
     * Pass-through to the hall giftShop endpoint; sendBagGift below calls the giftBag endpoint
     * with the same arguments.
     */
    public Single<Optional<GiftShopBean>> sendShopGift(long userId, long giftId, int num) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.giftShop(userId, giftId, num);
    }

    public Single<Optional<GiftBagBean>> sendBagGift(long userId, long giftId, int num) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.giftBag(userId, giftId, num);
    }

    /**
     * Builds the single exchange item from the goods of the config's exchange shop id.
     */
    public Single<LiaoBi2DiamondExchangeItemBean> getLiaoBi2DiamondExchangeItem() {
        return getConfigPreferLocal().flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(config.getExchangeShopId()))
                .map(resp -> {
                    // The exchange shop must hold exactly one goods entry: an empty or longer
                    // array, for example two entries, fails the Single with ApiException code 1
                    // and a localized config-error message.
                    if (resp.getGoods().length != 1) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_goods_config_error));
                    }
                    GoodsInfoBean goods = resp.getGoods()[0];
                    LiaoBi2DiamondExchangeItemBean item = new LiaoBi2DiamondExchangeItemBean();
                    item.setId(goods.getId());
                    // The goods price is narrowed to int by the cast before it is stored on the
                    // item.
                    item.setPrice((int) goods.getPrice());
                    return item;
                }));
    }

    /**
     * Submits an order for the exchange goods id with the requested quantity and a null user id.
     */
    public Single<SubmitOrderBean> exchangeLiaoBi2Diamond(LiaoBi2DiamondExchangeItemBean item, int num) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(item.getId(), num, null);
    }

    /**
     * Maps every goods entry of the config's charge shop to a RechargeShopItemBean through
     * fromGoods, keeping server order; observeOn moves the mapping onto the Android main thread.
     */
    public Single<List<RechargeShopItemBean>> getRechargeShopItems() {
        return getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(config.getChargeShopId()))
                        .observeOn(AndroidSchedulers.mainThread()).flatMap(resp -> {
                            List<RechargeShopItemBean> items = new ArrayList<>();
                            for (GoodsInfoBean goods : resp.getGoods()) {
                                items.add(RechargeShopItemBean.fromGoods(goods));
                            }
                            return Single.just(items);
                        }));
    }

    /**
     * Translates server payment channels into app channel beans, keeping the server id and order.
     */
    public Single<List<RechargeChannelBean>> getRechargeChannels() {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.pay.Api.getChannels()
                .map(resp -> {
                    List<RechargeChannelBean> channels = new ArrayList<>();
                    for (ChannelsBean.ChannelBean channel : resp.getChannels()) {
                        // Only two channel types are kept: "wechat" becomes type 2 and "alipay"
                        // becomes type 1, and any other type is dropped. For example, channels
                        // wechat, alipay and card give a two-element list. A null channel type
                        // makes the String switch throw NullPointerException, which fails the
                        // Single.
                        switch (channel.getChannelType()) {
                            case "wechat":
                                RechargeChannelBean weChatChannel = new RechargeChannelBean();
                                weChatChannel.setId(channel.getId());
                                weChatChannel.setType(2);
                                channels.add(weChatChannel);
                                break;
                            case "alipay":
                                RechargeChannelBean aliPayChannel = new RechargeChannelBean();
                                aliPayChannel.setId(channel.getId());
                                aliPayChannel.setType(1);
                                channels.add(aliPayChannel);
                                break;
                        }
                    }
                    return channels;
                });
    }

    /**
     * Reports the result of a payment order to the server and emits the server's reply.
     */
    public Single<Optional<NotifyBean>> rechargeNotify(long orderId, int state) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.pay.Api.notify(orderId, state)
                .observeOn(AndroidSchedulers.mainThread()).flatMap(resp -> {
                    // When state is 1 the user's own profile is refetched, presumably to pick up
                    // the new balance; a failure of that refetch is swallowed by
                    // onErrorReturnItem, so the notify reply is still emitted. Other states skip
                    // the refetch.
                    if (state == 1) {
                        return SelfRepository.getInstance().getSelfUserInfoFromServer().map(user -> resp)
                                .onErrorReturnItem(resp);
                    } else {
                        return Single.just(resp);
                    }
                });
    }

    /**
     * Two sequential calls: an order for one unit of itemId is submitted for userId, which may be
     * null, and its returned order id is then paid through channelId. A failure in the first call
     * means payOrder is never made.
     */
    public Single<PayOrderBean> recharge(String packageName, long itemId, int channelId, Long userId) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(itemId, 1, userId)
                .flatMap(submitOrderResp -> com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.payOrder(packageName, submitOrderResp.getId(), channelId, null));
    }

    /**
     * Selects the config shop id for the dress type and lists its goods as dress items.
     */
    public Single<List<VoiceDressShopItemBean>> getDressShopItems(int type) {
        return getConfigPreferLocal().flatMap(config -> {
            int goodsId;
            // Mapping: 0 avatar frame, 1 car, 2 bubble, 3 taillight, 4 public screen. Any other
            // type throws ApiException code 1 inside flatMap, so the Single fails before any goods
            // request is made.
            switch (type) {
                case 0:
                    goodsId = config.getAvatarFrameShopId();
                    break;
                case 2:
                    goodsId = config.getBubbleShopId();
                    break;
                case 3:
                    goodsId = config.getTaillightShopId();
                    break;
                case 1:
                    goodsId = config.getCarShopId();
                    break;
                case 4:
                    goodsId = config.getPublicScreenShopId();
                    break;
                default:
                    throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_unsupported_dress_type));
            }
            return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(goodsId))
                    .map(goodsResp -> {
                        List<VoiceDressShopItemBean> items = new ArrayList<>();
                        for (GoodsInfoBean goods : goodsResp.getGoods()) {
                            VoiceDressShopItemBean item = new VoiceDressShopItemBean();
                            item.setGoodsId(goods.getId());
                            item.setPrice(goods.getPrice());
                            // Only the first item of each goods entry is read, for its duration
                            // and dress id, so every goods entry is expected to carry at least one
                            // item.
                            GoodsInfoBean.ItemBean goodsItem = goods.getItems()[0];
                            item.setTime(goodsItem.getTime());
                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dress = config.getDressById(goodsItem.getId());
                            // A goods entry whose dress id is missing from the config is passed to
                            // CommonUtil.debugThrow and, if that returns, left out of the list, so
                            // one bad entry does not fail the whole shop.
                            if (dress == null) {
                                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                continue;
                            }
                            item.setDress(dress);
                            items.add(item);
                        }
                        return items;
                    });
        });
    }

    /**
     * The order response is replaced with true; a failed order stays an error and never emits
     * false.
     */
    public Single<Boolean> bugDressShopItem(long goodsId, int num) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(goodsId, num, null)
                .map(bean -> true);
    }

    public Single<ExchangeBean> exchange(String code) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.exchange(code);
    }

    public Single<ListBean> getRoomList() {
        return Api.list();
    }

    /**
     * Zips the V2 room list with the room config; either call failing fails the result. The list
     * is split into display groups: a leading group with id -1 holding every room, then one group
     * per config column in config order.
     */
    public Single<VoiceRoomListV2Bean> getRoomListV2() {
        return Single.zip(Api.listV2(), getRoomConfigPreferLocal(), (resp1, resp2) -> new Object[]{resp1, resp2})
                .map(objects -> {
                    ListV2Bean roomListResp = (ListV2Bean) objects[0];
                    com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean roomConfig = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) objects[1];
                    List<VoiceRoomListV2Bean.GroupBean> roomColumns = new ArrayList<>();
                    VoiceRoomListV2Bean.GroupBean allGroup = new VoiceRoomListV2Bean.GroupBean();
                    allGroup.setId(-1L);
                    allGroup.setName(Utils.getApp().getString(R.string.datacenter_room_column_all));
                    allGroup.setRooms(new ArrayList<>());
                    roomColumns.add(allGroup);
                    for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.ColumnBean column : roomConfig.getColumns()) {
                        VoiceRoomListV2Bean.GroupBean columnGroup = new VoiceRoomListV2Bean.GroupBean();
                        columnGroup.setId(column.getId());
                        columnGroup.setName(column.getName());
                        columnGroup.setRooms(new ArrayList<>());
                        roomColumns.add(columnGroup);
                    }
                    // Each room goes into the all-rooms group and then into the first group whose
                    // id equals the room's column. Example: columns 5 and 7 with rooms A in column
                    // 5 and B in column 9 give All [A, B], column 5 [A], column 7 []. A room whose
                    // column is not configured appears only under All.
                    for (ListV2Bean.RoomBean roomResp : roomListResp.getRooms()) {
                        allGroup.getRooms().add(roomResp);
                        for (VoiceRoomListV2Bean.GroupBean group : roomColumns) {
                            if (group.getId() == roomResp.getColumn()) {
                                group.getRooms().add(roomResp);
                                break;
                            }
                        }
                    }
                    VoiceRoomListV2Bean roomListV2 = new VoiceRoomListV2Bean();
                    roomListV2.setGroups(roomColumns);
                    return roomListV2;
                });
    }

    public Single<TodayStarBean> getTodayStar() {
        return Api.todayStar();
    }

    public Single<UsersBean> getUsers() {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.users();
    }

    public Single<RoomsBean> getRooms() {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.rooms();
    }

    public Single<SearchBean> searchRoom(String keyword, int pageNo, int pageSize, String preTag, String postTag) {
        return Api.search(keyword, pageNo, pageSize, preTag, postTag);
    }

    public Single<UserRoomIdBean> getUserRoomId(List<Long> userIds) {
        return Api.userRoomId(userIds);
    }

    /**
     * Looks up which room the user is in and returns that room's name, cover and lucky number.
     */
    public Single<Optional<VoiceRoomBaseInfoBean>> getUserCurrentRoomBaseInfo(long userId) {
        return Api.userRoomId(Collections.singletonList(userId))
                .flatMap(roomIdResp -> {
                    // Only the first entry of the returned room ids is read, matching the single
                    // user id sent; a null room id means the user is not in a room and yields an
                    // empty Optional.
                    Long roomId = roomIdResp.getRoomIds()[0].getRoomId();
                    if (roomId == null) {
                        return Single.just(Optional.empty());
                    } else {
                        return Api.info(roomId)
                                .map(info -> {
                                    VoiceRoomBaseInfoBean bean = new VoiceRoomBaseInfoBean();
                                    bean.setId(roomId);
                                    bean.setName(info.getName());
                                    bean.setCover(info.getCover());
                                    bean.setLuckyNo(info.getLuckyNo());
                                    return Optional.of(bean);
                                })
                                .onErrorReturn(e -> Optional.empty());
                    }
                });
    }

    public Single<OwnBean> getUserManageRoomList(long userId) {
        return Api.own(userId);
    }

    /**
     * Cursor paging: lastId marks where the previous page ended and pageSize bounds the page.
     */
    public Single<CollectListBean> getCollectedRoomList(Long lastId, int pageSize) {
        return Api.collectList(lastId, pageSize);
    }

    public Single<GameNoticesBean> getGameRoomList() {
        return Api.gameNotices();
    }

    public Single<ListV3Bean> getRoomListV3() {
        return Api.listV3();
    }

    public Single<com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ListBean> getActivityList(String city, int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.list(city, pageNo, pageSize);
    }

    /**
     * The cover is uploaded first and the key emitted by the uploader is sent as the activity
     * cover; observeOn moves the create request onto the main thread. An upload failure fails the
     * Single and create is never called.
     */
    public Single<CreateBean> createActivity(String name, UploadInfoBean cover, long time, String desc, String city, String site, double latitude, double longitude, int userNum, long giftId, boolean isAnonymous, List<String> tags, int contactType) {
        return CentralHub.getService(IUploader.class).upload(cover, null).observeOn(AndroidSchedulers.mainThread())
                .flatMap(key -> com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.create(name, key, time, desc, city, site, latitude, longitude, userNum, giftId, isAnonymous, tags, contactType));
    }

    /**
     * All fields except the id are nullable. A cover is uploaded only when one is given; otherwise
     * update is sent with a null cover key.
     */
    public Single<Optional<UpdateBean>> updateActivity(long activityId, String name, UploadInfoBean cover, Long time, String desc, String city, String site, Double latitude, Double longitude, Integer userNum, Long giftId, Boolean isAnonymous, List<String> tags, Integer contactType) {
        if (cover != null) {
            return CentralHub.getService(IUploader.class).upload(cover, null).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(key -> com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.update(activityId, name, key, time, desc, city, site, latitude, longitude, userNum, giftId, isAnonymous, tags, contactType));
        } else {
            return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.update(activityId, name, null, time, desc, city, site, latitude, longitude, userNum, giftId, isAnonymous, tags, contactType);
        }
    }

    public Single<Optional<CancelBean>> cancelActivity(long activityId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.cancel(activityId);
    }

    public Single<Optional<CompleteBean>> completeActivity(long activityId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.complete(activityId, userIds);
    }

    public Single<DetailBean> getActivityDetail(long activityId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.detail(activityId);
    }

    public Single<CreatedBean> getCreatedActivityList(int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.created(pageNo, pageSize);
    }

    public Single<AppliedBean> getAppliedActivityList(int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.applied(pageNo, pageSize);
    }

    public Single<Optional<ApplyBean>> applyActivity(long activityId, int contactType, String contact, String content) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.apply(activityId, contactType, contact, content);
    }

    public Single<Optional<ApplyCancelBean>> cancelApplyActivity(long activityId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.applyCancel(activityId);
    }

    public Single<ApplyListBean> getActivityApplyList(long activityId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.applyList(activityId);
    }

    public Single<com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.DetailBean> getGuildDetail(long guildId) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.detail(guildId);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyBean>> applyGuild(long guildId, String content) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.apply(guildId, content);
    }

    public Single<Optional<ExitBean>> exitGuild(long guildId) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.exit(guildId);
    }

    public Single<com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyListBean> getGuildApplyList(long guildId, Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.applyList(guildId, lastId, pageSize);
    }

    public Single<Optional<ApplyOperateBean>> operateGuildApply(long requestId, int opType) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.applyOperate(requestId, opType);
    }

    public Single<Optional<ApplyClearBean>> clearGuildApply() {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.applyClear();
    }

    public Single<Optional<MemberDeleteBean>> deleteGuildMember(long guildId, long userId) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.memberDelete(guildId, userId);
    }

    /**
     * Without a portrait the club is created directly with a null portrait key; with one, the
     * portrait is uploaded and its key is passed to create. The trailing nulls are sent unchanged
     * in both branches.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateBean> createClub(String name, UploadInfoBean portrait, String desc) {
        if (portrait == null) {
            return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.create(name, null, desc, null, null, null, null);
        } else {
            return CentralHub.getService(IUploader.class).upload(portrait, null).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(key -> com.evdarex.datacenter.http.modules.business.voice.im.club.Api.create(name, key, desc, null, null, null, null));
        }
    }

    public Single<RedPacketDetailBean> getClubRedPacketDetail(long groupId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.redPacketDetail(groupId);
    }

    /**
     * The send time is formatted with CommonUtil.formatTime(hour, minute, 0) only when both hour
     * and minute are given; if either is null, for example hour 20 with a null minute, a null time
     * is sent.
     */
    public Single<Optional<ModifyRedPacketBean>> modifyClubRedPacket(long groupId, Integer giftNum, Integer num, Integer sendTimeHour, Integer sendTimeMinute, String desc) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.modifyRedPacket(groupId, giftNum, num, sendTimeHour != null && sendTimeMinute != null ? CommonUtil.formatTime(sendTimeHour, sendTimeMinute, 0) : null, desc);
    }

    public Single<TaskInfoBean> getClubTaskInfo(long groupId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.taskInfo(groupId);
    }

    public Single<NextTaskInfoBean> getClubNextTaskInfo(long groupId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.nextTaskInfo(groupId);
    }

    public Single<Optional<ModifyTaskBean>> modifyClubTask(long groupId, Integer type, String content) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.modifyTask(groupId, type, content);
    }

    public Single<Optional<SendRedPacketBean>> sendClubRedPacket(long groupId, int giftNum, int num, String desc) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.sendRedPacket(groupId, giftNum, num, desc);
    }

    /**
     * Claims the red packet, then resolves the returned gift id against the hall config to attach
     * the full gift.
     */
    public Single<ReceiveRedPacketBean> receiveClubRedPacket(long redPacketId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.receiveRedPacket(redPacketId)
                .flatMap(receiveResp -> getConfigPreferLocal().map(config -> {
                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(receiveResp.getGiftId());
                    // An unknown gift id throws an Error, so the claim result is reported as a
                    // failure even though the server call succeeded.
                    if (gift == null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    ReceiveRedPacketBean data = new ReceiveRedPacketBean();
                    data.setGift(gift);
                    data.setNum(receiveResp.getNum());
                    data.setIncome(receiveResp.getIncome());
                    return data;
                }));
    }

    /**
     * An empty upload list fails immediately and nothing is uploaded. Otherwise every upload is
     * sent through the uploader and the resulting file keys are submitted with the task.
     */
    public Single<Optional<SubmitTaskBean>> submitClubTask(long groupId, int type, String desc, List<UploadInfoBean> uploads) {
        if (uploads.isEmpty()) {
            return Single.error(new Exception("uploads is empty"));
        } else {
            return CentralHub.getService(IUploader.class).upload(uploads, null).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(files2 -> com.evdarex.datacenter.http.modules.business.voice.im.club.Api.submitTask(groupId, type, desc, files2));
        }
    }

    /**
     * Searches clubs and enriches each hit with IM group info (owner, member count) and its red
     * packet gift from the config.
     */
    public Single<List<SearchClubItemBean>> searchClub(String keyword, int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.search(keyword, pageNo, pageSize)
                .flatMap(resp -> {
                    // An empty search returns an empty list at once and skips both the IM lookup
                    // and the config read.
                    if (resp.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    } else {
                        List<Long> groupIds = new ArrayList<>();
                        for (com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean.GroupBean group : resp.getGroups()) {
                            groupIds.add(group.getId());
                        }
                        // The IM simple-info lookup and the config read run in parallel through
                        // zip; an error in either fails the search.
                        return Single.zip(IMRepository.getInstance().getGroupSimpleInfos(groupIds), getConfigPreferLocal(), (resp1, resp2) -> new Object[]{resp1, resp2})
                                .map(objects -> {
                                    SimpleInfosBean groupInfo = (SimpleInfosBean) objects[0];
                                    ConfigBean config = (ConfigBean) objects[1];
                                    // Groups whose IM info is null are left out of the map, so the
                                    // matching search hits are dropped below.
                                    Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdMapInfo = new HashMap<>();
                                    for (SimpleInfosBean.GroupBean group : groupInfo.getGroups()) {
                                        if (group.getInfo() != null) {
                                            groupIdMapInfo.put(group.getGroupId(), group.getInfo());
                                        }
                                    }
                                    List<SearchClubItemBean> clubs = new ArrayList<>();
                                    // Output keeps the search order. Example: hits 11, 12 and 13
                                    // where the IM lookup returns info only for 11 and 13 give two
                                    // clubs, 11 then 13.
                                    for (com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean.GroupBean group : resp.getGroups()) {
                                        SimpleInfosBean.GroupBean.InfoBean info = groupIdMapInfo.get(group.getId());
                                        if (info != null) {
                                            com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean.GroupBean.RedPacketInfoBean redPackerInfo = group.getPacketInfo();
                                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(redPackerInfo.getGiftId());
                                            // Here an unknown gift throws an Error and fails the
                                            // whole search, unlike getLatestClubs and
                                            // getRichestClubs, which skip that club.
                                            if (gift == null) {
                                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                            }
                                            SearchClubItemBean.RedPacketInfoBean redPacketInfo = new SearchClubItemBean.RedPacketInfoBean();
                                            redPacketInfo.setGiftId(redPackerInfo.getGiftId());
                                            redPacketInfo.setNum(redPackerInfo.getNum());
                                            redPacketInfo.setReward(redPackerInfo.getReward());
                                            redPacketInfo.setGiftName(gift.getName());
                                            redPacketInfo.setGiftIcon(gift.getIcon());
                                            redPacketInfo.setGiftEffect(gift.getEffect());
                                            SearchClubItemBean club = new SearchClubItemBean();
                                            club.setId(group.getId());
                                            club.setName(group.getName());
                                            club.setPortrait(group.getPortrait());
                                            club.setRedPacketInfo(redPacketInfo);
                                            club.setOwner(info.getOwner());
                                            club.setMemberNum(info.getMemberNum());
                                            clubs.add(club);
                                        }
                                    }
                                    return clubs;
                                });
                    }
                });
    }

    /**
     * Same enrichment as searchClub for the latest-groups endpoint: empty responses short-circuit
     * and groups without IM info are skipped.
     */
    public Single<List<SearchClubItemBean>> getLatestClubs() {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.latestGroup()
                .flatMap(resp -> {
                    if (resp.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    } else {
                        List<Long> groupIds = new ArrayList<>();
                        for (LatestGroupBean.GroupBean group : resp.getGroups()) {
                            groupIds.add(group.getId());
                        }
                        return Single.zip(IMRepository.getInstance().getGroupSimpleInfos(groupIds), getConfigPreferLocal(), (resp1, resp2) -> new Object[]{resp1, resp2})
                                .map(objects -> {
                                    SimpleInfosBean groupInfo = (SimpleInfosBean) objects[0];
                                    ConfigBean config = (ConfigBean) objects[1];
                                    Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdMapInfo = new HashMap<>();
                                    for (SimpleInfosBean.GroupBean group : groupInfo.getGroups()) {
                                        if (group.getInfo() != null) {
                                            groupIdMapInfo.put(group.getGroupId(), group.getInfo());
                                        }
                                    }
                                    List<SearchClubItemBean> clubs = new ArrayList<>();
                                    for (LatestGroupBean.GroupBean group : resp.getGroups()) {
                                        SimpleInfosBean.GroupBean.InfoBean info = groupIdMapInfo.get(group.getId());
                                        if (info != null) {
                                            LatestGroupBean.GroupBean.RedPacketInfoBean redPacketInfo = group.getPacketInfo();
                                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(redPacketInfo.getGiftId());
                                            // An unknown gift is passed to CommonUtil.debugThrow
                                            // and, if that returns, only this club is left out.
                                            if (gift == null) {
                                                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                            } else {
                                                SearchClubItemBean.RedPacketInfoBean redPacketInfoForSearchResult = new SearchClubItemBean.RedPacketInfoBean();
                                                redPacketInfoForSearchResult.setGiftId(redPacketInfo.getGiftId());
                                                redPacketInfoForSearchResult.setNum(redPacketInfo.getNum());
                                                redPacketInfoForSearchResult.setGiftName(gift.getName());
                                                redPacketInfoForSearchResult.setGiftIcon(gift.getIcon());
                                                redPacketInfoForSearchResult.setGiftEffect(gift.getEffect());
                                                redPacketInfoForSearchResult.setReward(redPacketInfo.getReward());
                                                SearchClubItemBean club = new SearchClubItemBean();
                                                club.setId(group.getId());
                                                club.setName(group.getName());
                                                club.setPortrait(group.getPortrait());
                                                club.setRedPacketInfo(redPacketInfoForSearchResult);
                                                club.setOwner(info.getOwner());
                                                club.setMemberNum(info.getMemberNum());
                                                clubs.add(club);
                                            }
                                        }
                                    }
                                    return clubs;
                                });
                    }
                });
    }

    /**
     * Same enrichment as getLatestClubs for the richest-groups endpoint, including the skip of
     * clubs whose gift is unknown.
     */
    public Single<List<SearchClubItemBean>> getRichestClubs() {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.richestGroup()
                .flatMap(resp -> {
                    if (resp.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    } else {
                        List<Long> groupIds = new ArrayList<>();
                        for (RichestGroupBean.GroupBean group : resp.getGroups()) {
                            groupIds.add(group.getId());
                        }
                        return Single.zip(IMRepository.getInstance().getGroupSimpleInfos(groupIds), getConfigPreferLocal(), (resp1, resp2) -> new Object[]{resp1, resp2})
                                .map(objects -> {
                                    SimpleInfosBean groupInfo = (SimpleInfosBean) objects[0];
                                    ConfigBean config = (ConfigBean) objects[1];
                                    Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdMapInfo = new HashMap<>();
                                    for (SimpleInfosBean.GroupBean group : groupInfo.getGroups()) {
                                        if (group.getInfo() != null) {
                                            groupIdMapInfo.put(group.getGroupId(), group.getInfo());
                                        }
                                    }
                                    List<SearchClubItemBean> clubs = new ArrayList<>();
                                    for (RichestGroupBean.GroupBean group : resp.getGroups()) {
                                        SimpleInfosBean.GroupBean.InfoBean info = groupIdMapInfo.get(group.getId());
                                        if (info != null) {
                                            RichestGroupBean.GroupBean.RedPacketInfoBean redPacketInfo = group.getPacketInfo();
                                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(redPacketInfo.getGiftId());
                                            if (gift == null) {
                                                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                            } else {
                                                SearchClubItemBean.RedPacketInfoBean redPacketInfoForSearchResult = new SearchClubItemBean.RedPacketInfoBean();
                                                redPacketInfoForSearchResult.setGiftId(redPacketInfo.getGiftId());
                                                redPacketInfoForSearchResult.setNum(redPacketInfo.getNum());
                                                redPacketInfoForSearchResult.setGiftName(gift.getName());
                                                redPacketInfoForSearchResult.setGiftIcon(gift.getIcon());
                                                redPacketInfoForSearchResult.setGiftEffect(gift.getEffect());
                                                redPacketInfoForSearchResult.setReward(redPacketInfo.getReward());
                                                SearchClubItemBean club = new SearchClubItemBean();
                                                club.setId(group.getId());
                                                club.setName(group.getName());
                                                club.setPortrait(group.getPortrait());
                                                club.setRedPacketInfo(redPacketInfoForSearchResult);
                                                club.setOwner(info.getOwner());
                                                club.setMemberNum(info.getMemberNum());
                                                clubs.add(club);
                                            }
                                        }
                                    }
                                    return clubs;
                                });
                    }
                });
    }

    /**
     * userId is nullable and is passed through as given; lastId cursors the log pages.
     */
    public Single<TaskLogsBean> getClubTaskLogs(long groupId, Long userId, Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.taskLogs(groupId, userId, lastId, pageSize);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ApplyBean>> applyClub(long groupId, String content) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.apply(groupId, content);
    }

    public Single<Optional<InviteBean>> inviteClub(long groupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.invite(groupId, userIds);
    }

    public Single<CreateCountBean> getClubCreateCount() {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.createCount();
    }

    /**
     * Fetches packet info, then resolves its gift id against the hall config; the server's count
     * and remaining number stay alongside the resolved gift.
     */
    public Single<PacketInfoBean> getClubPacketInfo(long id) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.packetInfo(id)
                .flatMap(infoResp -> getConfigPreferLocal().map(config -> {
                    PacketInfoBean data = new PacketInfoBean();
                    data.setSender(infoResp.getSender());
                    data.setDesc(infoResp.getDesc());
                    data.setNum(infoResp.getNum());
                    data.setIsExpire(infoResp.getIsExpire());
                    PacketInfoBean.GiftBean gift = new PacketInfoBean.GiftBean();
                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftConfig = config.getGiftById(infoResp.getGift().getId());
                    // An unknown gift id throws an Error and fails the Single;
                    // getAdventurePacketInfo inherits this through its zip.
                    if (giftConfig == null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    gift.setGift(giftConfig);
                    gift.setNum(infoResp.getGift().getNum());
                    gift.setRemain(infoResp.getGift().getRemain());
                    data.setGift(gift);
                    data.setMy(infoResp.getMy());
                    return data;
                }));
    }

    /**
     * Same gift resolution as getClubPacketInfo for the receive record, with the unknown-gift case
     * failing the Single.
     */
    public Single<PacketReceiveInfoBean> getClubPacketReceiveInfo(long id) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.packetReceiveInfo(id)
                .flatMap(infoResp -> getConfigPreferLocal().map(config -> {
                    PacketReceiveInfoBean data = new PacketReceiveInfoBean();
                    data.setSender(infoResp.getSender());
                    data.setDesc(infoResp.getDesc());
                    data.setNum(infoResp.getNum());
                    PacketReceiveInfoBean.GiftBean gift = new PacketReceiveInfoBean.GiftBean();
                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftConfig = config.getGiftById(infoResp.getGift().getId());
                    if (giftConfig == null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    gift.setGift(giftConfig);
                    gift.setNum(infoResp.getGift().getNum());
                    gift.setRemain(infoResp.getGift().getRemain());
                    data.setGift(gift);
                    // The receiver array is copied into a new ArrayList rather than wrapped by
                    // Arrays.asList, so the bean holds a list of its own that accepts adds and
                    // removes.
                    data.setReceivers(new ArrayList<>(Arrays.asList(infoResp.getReceivers())));
                    return data;
                }));
    }

    /**
     * Prices the packet gift: the config's packet gift id is looked up in the mall and joined with
     * its config gift entry.
     */
    public Single<GiftShopItemBean> getPacketGiftInfo() {
        return getConfigPreferLocal().flatMap(config -> {
            long giftId = config.getPacketGiftId();
            return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(Collections.singletonList(giftId))
                    .map(giftResp -> {
                        // Only the first returned gift entry is read; when its goods is null the
                        // Single fails with a checked Exception carrying a localized not-found
                        // message.
                        GoodsInfoBean goods = giftResp.getGifts()[0].getGoods();
                        if (goods == null) {
                            throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                        } else {
                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(giftId);
                            if (gift == null) {
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            GiftShopItemBean item = new GiftShopItemBean();
                            item.setGift(gift);
                            item.setPrice(goods.getPrice());
                            item.setOriginalPrice(goods.getOriginalPrice());
                            return item;
                        }
                    });
        });
    }

    /**
     * gameType 0 reads the real-voice templates and 1 the adventure templates, each cache-first;
     * any other value yields an error Single instead of throwing.
     */
    public Single<TemplatesBean> getAdventureTemplates(int gameType) {
        switch (gameType) {
            case 0:
                return getAdventureRealVoiceTemplatesPreferLocal();
            case 1:
                return getAdventureAdventureTemplatesPreferLocal();
            default:
                return Single.error(new Exception("Wrong gameType: " + gameType));
        }
    }

    public Single<Optional<PlayBean>> adventurePlay(long groupId, int giftNum, int packetNum, int punishNum, int taskType, String taskContent, int gameType) {
        return com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.play(groupId, giftNum, packetNum, punishNum, taskType, taskContent, gameType);
    }

    public Single<TaskUndoneBean> getAdventureTaskUndone(long groupId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.taskUndone(groupId);
    }

    /**
     * Same contract as submitClubTask: an empty upload list fails without uploading, otherwise the
     * uploaded keys are submitted for the dare.
     */
    public Single<Optional<TaskSubmitBean>> adventureTaskSubmit(long dareId, String desc, List<UploadInfoBean> uploads) {
        if (uploads.isEmpty()) {
            return Single.error(new Exception("uploads is empty"));
        } else {
            return CentralHub.getService(IUploader.class).upload(uploads, null).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(keys -> com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.taskSubmit(dareId, desc, keys));
        }
    }

    /**
     * Runs the club packet info, already gift-resolved, and the adventure task info in parallel
     * and merges them; either failing fails the result.
     */
    public Single<AdventurePacketInfoBean> getAdventurePacketInfo(long packetId) {
        return Single.zip(getClubPacketInfo(packetId), com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.taskInfo(packetId), (resp1, resp2) -> new Object[]{resp1, resp2})
                .map(objects -> {
                    PacketInfoBean infoResp = (PacketInfoBean) objects[0];
                    com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean taskInfoResp = (com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean) objects[1];
                    AdventurePacketInfoBean data = new AdventurePacketInfoBean();
                    data.setSender(infoResp.getSender());
                    data.setDesc(infoResp.getDesc());
                    data.setIsExpire(infoResp.getIsExpire());
                    data.setNum(infoResp.getNum());
                    data.setGift(infoResp.getGift());
                    data.setMy(infoResp.getMy());
                    data.setTask(taskInfoResp);
                    return data;
                });
    }

    /**
     * Adventure red packets are claimed through the same endpoint and gift resolution as club red
     * packets.
     */
    public Single<ReceiveRedPacketBean> receiveAdventureRedPacket(long redPacketId) {
        return receiveClubRedPacket(redPacketId);
    }

    /**
     * Zips the club receive record with the adventure task users and adds each receiver's
     * punishment rank.
     */
    public Single<AdventurePacketReceiveInfoBean> getAdventurePacketReceiveInfo(long id) {
        return Single.zip(getClubPacketReceiveInfo(id), com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.taskUsers(id), (resp1, resp2) -> new Object[]{resp1, resp2})
                .map(objects -> {
                    PacketReceiveInfoBean infoResp = (PacketReceiveInfoBean) objects[0];
                    // The task-users call emits an Optional; the cast is unchecked and relies on
                    // that call's return type.
                    Optional<TaskUsersBean> usersOptional = (Optional<TaskUsersBean>) objects[1];
                    AdventurePacketReceiveInfoBean data = new AdventurePacketReceiveInfoBean();
                    data.setSender(infoResp.getSender());
                    data.setDesc(infoResp.getDesc());
                    data.setNum(infoResp.getNum());
                    data.setGift(infoResp.getGift());
                    List<AdventurePacketReceiveInfoBean.ReceiverBean> receivers = new ArrayList<>();
                    for (com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean.ReceiverBean receiver : infoResp.getReceivers()) {
                        AdventurePacketReceiveInfoBean.ReceiverBean data2 = new AdventurePacketReceiveInfoBean.ReceiverBean();
                        data2.setUser(receiver.getUser());
                        data2.setTime(receiver.getTime());
                        data2.setNum(receiver.getNum());
                        if (usersOptional.isPresent()) {
                            TaskUsersBean usersResp = usersOptional.get();
                            long[] users = usersResp.getUsers();
                            // The rank is the receiver's 1-based position in the users array.
                            // Example: users [30, 10, 20] and receiver 10 give rank 2. Receivers
                            // not in the array, or every receiver when the Optional is empty, keep
                            // their default rank.
                            for (int i = 0, size = users.length; i < size; i++) {
                                if (users[i] == receiver.getUser().getUserId()) {
                                    data2.setPunishRank(i + 1);
                                    break;
                                }
                            }
                        }
                        receivers.add(data2);
                    }
                    data.setReceivers(receivers);
                    return data;
                });
    }

    public Single<RankListBean> roomRankList(int type) {
        return Api.rankList(type);
    }

    public Single<FriendRankBean> friendRankList(int type) {
        return com.evdarex.datacenter.http.modules.base.user.level.Api.friendRank(type);
    }

    /**
     * Uses the cache-first template getter, so templates are fetched from the server only while
     * none are cached.
     */
    public Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean> getVoiceIdentifyTemplates() {
        return getVoiceIdentifyTemplatesPreferLocal();
    }

    /**
     * Uploads the recording and reports its key with the duration; an upload failure skips the
     * report call.
     */
    public Single<Optional<ReportBean>> voiceIdentify(UploadInfoBean upload, long duration) {
        return CentralHub.getService(IUploader.class).upload(upload, null).observeOn(AndroidSchedulers.mainThread())
                .flatMap(key -> com.evdarex.datacenter.http.modules.base.user.voice.Api.report(key, duration));
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean> getVoiceIdentifyInfo(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds);
    }

    public Single<NoticeListBean> getCycleSystemNotices() {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.noticeList();
    }

    /**
     * Each goods entry maps to its gift through the id of its first item, so goods without items
     * are not expected. Entries whose gift is missing from the config are passed to debugThrow and
     * skipped, while price and original price come from the goods.
     */
    private List<GiftShopItemBean> resolveGiftShopItems(GoodsBean goods, ConfigBean config) {
        List<GiftShopItemBean> items = new ArrayList<>();
        for (GoodsInfoBean goodsItem : goods.getGoods()) {
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(goodsItem.getItems()[0].getId());
            if (gift == null) {
                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                continue;
            }
            GiftShopItemBean item = new GiftShopItemBean();
            item.setGift(gift);
            item.setPrice(goodsItem.getPrice());
            item.setOriginalPrice(goodsItem.getOriginalPrice());
            items.add(item);
        }
        return items;
    }

    /**
     * Returns the cached real-voice templates, or null when nothing is cached yet.
     */
    private TemplatesBean getAdventureRealVoiceTemplatesFromLocal() {
        return AdventureConfigProxy.getInstance().getRealVoice();
    }

    /**
     * Requests templates for game type 0 and stores them in the proxy before emitting, so the next
     * local read finds them.
     */
    private Single<TemplatesBean> getAdventureRealVoiceTemplatesFromServer() {
        return com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.templates(0).map(data -> {
            AdventureConfigProxy.getInstance().setRealVoice(data);
            return data;
        });
    }

    /**
     * Network only on a null cache; cached templates are never refreshed here.
     */
    private Single<TemplatesBean> getAdventureRealVoiceTemplatesPreferLocal() {
        TemplatesBean data = getAdventureRealVoiceTemplatesFromLocal();
        if (data == null) {
            return getAdventureRealVoiceTemplatesFromServer();
        } else {
            return Single.just(data);
        }
    }

    /**
     * Returns the cached adventure templates, or null when nothing is cached yet.
     */
    private TemplatesBean getAdventureAdventureTemplatesFromLocal() {
        return AdventureConfigProxy.getInstance().getAdventure();
    }

    /**
     * Requests templates for game type 1 and caches them in the proxy's adventure slot before
     * emitting.
     */
    private Single<TemplatesBean> getAdventureAdventureTemplatesFromServer() {
        return com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.templates(1).map(data -> {
            AdventureConfigProxy.getInstance().setAdventure(data);
            return data;
        });
    }

    /**
     * Same cache-first rule as the real-voice variant, for the adventure templates.
     */
    private Single<TemplatesBean> getAdventureAdventureTemplatesPreferLocal() {
        TemplatesBean data = getAdventureAdventureTemplatesFromLocal();
        if (data == null) {
            return getAdventureAdventureTemplatesFromServer();
        } else {
            return Single.just(data);
        }
    }

    /**
     * Returns the cached voice identification templates, or null when nothing is cached yet.
     */
    private com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean getVoiceIdentifyTemplatesFromLocal() {
        return VoiceIdentifyTemplatesProxy.getInstance().getData();
    }

    /**
     * Caches the fetched templates in VoiceIdentifyTemplatesProxy before emitting them.
     */
    private Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean> getVoiceIdentifyTemplatesFromServer() {
        return com.evdarex.datacenter.http.modules.base.user.voice.Api.templates().map(data -> {
            VoiceIdentifyTemplatesProxy.getInstance().setData(data);
            return data;
        });
    }

    /**
     * Network only on a null cache, which is what getVoiceIdentifyTemplates relies on.
     */
    private Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean> getVoiceIdentifyTemplatesPreferLocal() {
        com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean data = getVoiceIdentifyTemplatesFromLocal();
        if (data == null) {
            return getVoiceIdentifyTemplatesFromServer();
        } else {
            return Single.just(data);
        }
    }

    /**
     * Re-posts voice config changes from the proxy bus onto this repository's bus, so listeners
     * can subscribe here instead of on each proxy.
     */
    @Subscribe
    public void onVoiceConfigChanged(VoiceConfigChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Forwards room config changes from VoiceRoomConfigProxy's bus in the same way.
     */
    @Subscribe
    public void onVoiceRoomConfigChanged(VoiceRoomConfigChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Forwards adventure config changes from AdventureConfigProxy's bus in the same way.
     */
    @Subscribe
    public void onAdventureConfigChanged(AdventureConfigChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Only the game-room-list-changed type is handled; any other type is ignored. The message JSON
     * is parsed with a new Gson into GameRoomListChangedNotify and posted on this repository's
     * bus. Malformed JSON makes Gson throw, and the exception propagates to the caller.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        // game room list changed
        if (type == Constants.TYPE_GAME_ROOM_LIST_CHANGED) {
            getEventBus().post(new Gson().fromJson(event.getMessage(), GameRoomListChangedNotify.class));
        }
    }
}
