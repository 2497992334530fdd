/*
 * Builds comment requests: each static method fills a parameter map or JSON body, gives it with a
 * fixed path to a fresh HttpBuilder, and returns the resulting Single. create yields the bean
 * directly, while delete and like wrap theirs in Optional. list and find first pass the comment
 * authors to UserInfoProxy.addOrUpdateList and only then emit the response. No state is kept
 * between calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment;

import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.ListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    /**
     * Each path is handed unchanged to HttpBuilder.url by one method below.
     */
    private static final String PATH_CREATE = "/api/content/comment/create";
    private static final String PATH_DELETE = "/api/content/comment/delete";
    private static final String PATH_LIKE = "/api/content/comment/like";
    private static final String PATH_LIST = "/api/content/comment/list";
    private static final String PATH_FIND = "/api/content/comment/find";

    /**
     * 创建评论
     */
    public static Single<CreateBean> create(long contentId, String content) {
        // Keys are the request field names; the long values are autoboxed to Long.
        Map<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }

    /**
     * 删除评论
     */
    public static Single<Optional<DeleteBean>> delete(long commentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        // Unlike create, the result comes through buildOptional, so callers receive an Optional
        // around DeleteBean.
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * 点赞/取消赞
     */
    public static Single<Optional<LikeBean>> like(long commentId, boolean isLiked) {
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        // The field is sent as isLike, although the Java parameter is named isLiked; true and
        // false both use this one path.
        params.put("isLike", isLiked);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .buildOptional(LikeBean.class);
    }

    /**
     * 评论列表
     */
    public static Single<ListBean> list(long contentId, Long lastId, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        // A null lastId leaves the key out of the request rather than sending null.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        // count is sent under the name pageSize.
        params.put("pageSize", count);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class)
                .flatMap(ret -> {
                    //没有评论
                    if (ret.getComments().length == 0) {
                        // With no comments, the proxy is not called and the response is emitted at
                        // once.
                        return Single.just(ret);
                    }
                    //更新用户信息
                    Map<Long, TUser> users = new HashMap<>();
                    for (DetailBean bean : ret.getComments()) {
                        TUser user = bean.getUser();
                        users.put(user.getUserId(), user);
                    }
                    // The proxy result b is dropped and ret is emitted instead. An error from the
                    // proxy Single fails the returned Single.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(users.values()))
                            .map(b -> ret);
                });
    }

    /**
     * 按id查询评论
     */
    public static Single<FindBean> find(List<Long> commentIds) {
        // The id list is sent as a JSON array body, so ids 3 and 5 become [3,5], instead of a
        // parameter map.
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .jsonParams(new Gson().toJson(commentIds))
                .build(FindBean.class)
                .flatMap(ret -> {
                    //没有评论
                    if (ret.getComments().length == 0) {
                        return Single.just(ret);
                    }

                    //更新用户信息
                    Map<Long, TUser> users = new HashMap<>();
                    // Same author collection as in list, deduplicated by user id.
                    for (DetailBean bean : ret.getComments()) {
                        TUser user = bean.getUser();
                        users.put(user.getUserId(), user);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(users.values()))
                            .map(b -> ret);
                });
    }
}
