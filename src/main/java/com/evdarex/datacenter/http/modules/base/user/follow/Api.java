/*
 * Builds requests for follow relations: reading one user's follow info, following or unfollowing,
 * checking follow status for several users, and paging through fans and followed users. Each
 * method fills a fresh parameter map and hands it, with a path constant, to a new HttpBuilder. It
 * then returns a Single typed to the matching bean; the methods share no state and need no call
 * order.
 */
package com.evdarex.datacenter.http.modules.base.user.follow;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FansBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusesBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public final class Api {
    private static final String PATH_FOCUS_INFO = "/api/user/relation/focusInfo";
    private static final String PATH_FOCUS = "/api/user/relation/focus";
    private static final String PATH_IS_FOCUS = "/api/user/relation/isFocus";
    private static final String PATH_FANS = "/api/user/relation/fans";
    private static final String PATH_FOCUSED = "/api/user/relation/focuses";

    public static Single<FocusInfoBean> focusInfo(Long userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_FOCUS_INFO)
                .params(map)
                .build(FocusInfoBean.class);
    }

    /**
     * The source-retained annotation limits type to FOCUS_TYPE_FOLLOW or FOCUS_TYPE_UNFOLLOW at
     * compile time only; FocusBean declares no fields, so the Optional result carries no response
     * data.
     */
    public static Single<Optional<FocusBean>> focus(long userId, @Constants.FocusType int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_FOCUS)
                .params(map)
                .buildOptional(FocusBean.class);
    }

    /**
     * The whole id list goes under the single key userIds.
     */
    public static Single<IsFocusBean> isFocus(List<Long> userIds) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_IS_FOCUS)
                .params(map)
                .build(IsFocusBean.class);
    }

    /**
     * lastRecordId is left out of the map when null, while num is put even when null; fans and
     * focuses share this pattern and differ only in path and result type.
     */
    public static Single<FansBean> fans(Long userId, Long lastRecordId, Integer num) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        if (null != lastRecordId) {
            map.put("lastRecordId", lastRecordId);
        }
        map.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_FANS)
                .params(map)
                .build(FansBean.class);
    }

    public static Single<FocusesBean> focuses(Long userId, Long lastRecordId, Integer num) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        if (null != lastRecordId) {
            map.put("lastRecordId", lastRecordId);
        }
        map.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_FOCUSED)
                .params(map)
                .build(FocusesBean.class);
    }
}
