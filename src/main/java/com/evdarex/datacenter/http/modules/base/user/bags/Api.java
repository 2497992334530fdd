/*
 * Builds the bag requests: item counts for a list of item ids, and a paged log for one item. Each
 * method puts its arguments into a HashMap and passes it with a fixed path to a new HttpBuilder,
 * which builds a Single of the response bean.
 */
package com.evdarex.datacenter.http.modules.base.user.bags;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.LogsBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public final class Api {
    private static final String PATH_ITEMS_NUM = "/api/user/bag/itemNum";
    private static final String PATH_LOGS = "/api/user/bag/logs";

    /**
     * 获取物品数量
     *
     * @param itemIds 物品id列表
     * @return {@link ItemsNumBean}
     */
    public static Single<ItemsNumBean> getItemsNum(List<Long> itemIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The id list is passed through as given, so an empty list is sent as an empty list.
        params.put("itemIds", itemIds);
        return HttpBuilder.newInstance()
                .url(PATH_ITEMS_NUM)
                .params(params)
                .build(ItemsNumBean.class);
    }


    /**
     * 获取用户物品日志
     *
     * @param lastId 上次获取的最后一条的id，不传就从最新开始找（可选）
     * @param num    需要获取的数量
     * @param itemId 物品id
     * @return {@link LogsBean}
     */
    public static Single<LogsBean> getLogs(Long itemId, Long lastId, Integer num) {
        HashMap<String, Object> params = new HashMap<>();
        // itemId is a boxed Long that is put without a null check, unlike lastId.
        params.put("itemId", itemId);
        // With lastId omitted, the log is read from the newest entry; passing the last id from the
        // previous page continues from there.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class);
    }
}
