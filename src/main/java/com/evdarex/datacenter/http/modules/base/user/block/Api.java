/*
 * Sends block and unblock requests for one target user. Each is a single HttpBuilder call with the
 * id under targetUserId and the body decoded as Object, and neither touches local storage.
 */
package com.evdarex.datacenter.http.modules.base.user.block;

import com.evdarex.datacenter.http.HttpBuilder;

import io.reactivex.Single;

import java.util.HashMap;

public class Api {
    private static final String ADD_BLOCK = "/api/user/block/add";
    private static final String RM_BLOCK = "/api/user/block/remove";

    /**
     * 拉黑
     */
    public static Single<Object> addToBlock(Long targetUserId) {
        // The boxed id goes into the map as given, so a null argument is stored there as a null
        // value.
        HashMap<String, Object> params = new HashMap<>();
        params.put("targetUserId", targetUserId);
        return HttpBuilder.newInstance()
                .url(ADD_BLOCK)
                .params(params)
                .build(Object.class);
    }

    /**
     * 取消拉黑
     */
    public static Single<Object> rmFromBlock(Long targetUserId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("targetUserId", targetUserId);
        return HttpBuilder.newInstance()
                .url(RM_BLOCK)
                .params(params)
                .build(Object.class);
    }



}
