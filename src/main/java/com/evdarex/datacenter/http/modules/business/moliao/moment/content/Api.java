/*
 * Wraps five content endpoints as RxJava Singles, each building a fresh HttpBuilder request and
 * decoding the reply into a bean type. home and count send the user id through a parameter map,
 * while focus, likedNum and likeList serialize a JSONObject and send it via jsonParams, returning
 * a failed Single on JSONException instead of throwing. focus alone adds a second step: it pushes
 * the decoded contents' authors into UserInfoProxy and emits the bean only after that update.
 */
package com.evdarex.datacenter.http.modules.business.moliao.moment.content;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.FocusBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.LikeListBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.LikedNumBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_HOME = "/api/content/home";
    private static final String PATH_COUNT = "/api/content/count";
    private static final String PATH_FOCUS = "/api/content/focus";
    private static final String PATH_LIKED_NUM = "/api/content/liked_num";
    private static final String PATH_LIKE_LIST = "/api/content/like/list";

    public static Single<HomeBean> home(long userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_HOME)
                .params(map)
                .build(HomeBean.class);
    }

    public static Single<CountBean> count(long userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNT)
                .params(map)
                .build(CountBean.class);
    }

    /**
     * lastId is optional: null leaves the key out of the body, so lastId null with pageSize 20
     * sends {"pageSize":20}, while lastId 55 adds "lastId":55.
     */
    public static Single<FocusBean> focus(Long lastId, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (lastId != null) {
                jsonObject.put("lastId", lastId);
            }
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_FOCUS)
                .jsonParams(jsonObject.toString())
                .build(FocusBean.class)
                .flatMap(bean -> {
                    // An empty page skips the user update and emits the bean at once.
                    if (bean.getContents().size() == 0) {
                        return Single.just(bean);
                    }
                    // 收集要更新的用户信息
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (DetailBean content : bean.getContents()) {
                        TUser user = content.getUser();
                        userMap.put(user.getUserId(), user);
                    }
                    // The proxy result is dropped and mapped back to the decoded bean, so
                    // subscribers get the feed only after the update ends, and a proxy error fails
                    // the whole Single.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(b -> bean);
                });
    }

    /**
     * Same userId as count, but sent as a JSON body rather than a parameter map.
     */
    public static Single<LikedNumBean> likedNum(long userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIKED_NUM)
                .jsonParams(jsonObject.toString())
                .build(LikedNumBean.class);
    }

    /**
     * contentId and pageSize are always written; lastId follows focus's omit-when-null rule.
     */
    public static Single<LikeListBean> likeList(long contentId, Long lastId, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contentId", contentId);
            if (lastId != null) {
                jsonObject.put("lastId", lastId);
            }
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIKE_LIST)
                .jsonParams(jsonObject.toString())
                .build(LikeListBean.class);
    }
}
