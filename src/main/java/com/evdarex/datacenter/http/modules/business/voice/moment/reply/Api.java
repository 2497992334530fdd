/*
 * Wraps the reply endpoints under /api/content/reply in RxJava Singles built with HttpBuilder.
 * create, delete and like send parameter maps. list and find decode a wrapper of reply DetailBean
 * entries, push the users found there to UserInfoProxy.addOrUpdateList, and only then emit the
 * wrapper. list collects each reply's author plus its target user when present, while find
 * collects authors only.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply;

import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回复
 */
public class Api {

    private static final String PATH_CREATE = "/api/content/reply/create";
    private static final String PATH_LIST = "/api/content/reply/list";
    private static final String PATH_LIKE = "/api/content/reply/like";
    private static final String PATH_DELETE = "/api/content/reply/delete";
    private static final String PATH_FIND = "/api/content/reply/find";

    /**
     * replyId is optional: null omits the key, so the request carries just commentId and content,
     * while a non-null value is sent alongside them.
     */
    public static Single<CreateBean> create(long commentId, Long replyId, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("commentId", commentId);
        if (replyId != null) {
            map.put("replyId", replyId);
        }
        map.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(map)
                .build(CreateBean.class);
    }

    /**
     * Decodes through buildOptional, so the Single carries an Optional around DeleteBean, as with
     * content deletion.
     */
    public static Single<Optional<DeleteBean>> delete(long replyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("replyId", replyId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(map)
                .buildOptional(DeleteBean.class);
    }

    /**
     * The flag is sent as given with replyId, and the result arrives wrapped in an Optional.
     */
    public static Single<Optional<LikeBean>> like(long replyId, boolean isLike) {
        Map<String, Object> map = new HashMap<>();
        map.put("replyId", replyId);
        map.put("isLike", isLike);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(map)
                .buildOptional(LikeBean.class);
    }

    /**
     * Pages the replies under one comment by cursor, leaving lastId out of the request when it is
     * null.
     */
    public static Single<ListBean> list(long commentId, Long lastId, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("commentId", commentId);
        if (lastId != null) {
            map.put("lastId", lastId);
        }
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(map)
                .build(ListBean.class)
                .flatMap(bean -> {
                    // No replies means no users to sync, so the bean is emitted directly.
                    if (bean.getReplies().length == 0) {
                        return Single.just(bean);
                    }
                    // Deduplicates by userId across both authors and targets. For example, a reply
                    // by user 3 to user 5 plus a reply by user 5 yields entries for 3 and 5 only.
                    Map<Long, TUser> tUserMap = new HashMap<>();
                    for (DetailBean dataBean : bean.getReplies()) {
                        TUser tUser = dataBean.getUser();
                        tUserMap.put(tUser.getUserId(), tUser);
                        // Only a non-null target is added, keyed by its own userId, so replies
                        // without a target contribute just their author.
                        if (dataBean.getTarget() != null) {
                            tUserMap.put(dataBean.getTarget().getUserId(), dataBean.getTarget());
                        }
                    }
                    // Emits the original ListBean once the proxy Single succeeds; the proxy's own
                    // result is dropped, and its error fails the call.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(tUserMap.values()))
                            .map(b -> bean);
                });
    }

    /**
     * Sends the reply ids as a JSON array body; unlike list, only authors are collected for the
     * proxy, not targets.
     */
    public static Single<FindBean> find(List<Long> replyIds) {
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .jsonParams(new Gson().toJson(replyIds))
                .build(FindBean.class)
                .flatMap(bean -> {
                    if (bean.getReplies().length == 0) {
                        return Single.just(bean);
                    }
                    Map<Long, TUser> tUserMap = new HashMap<>();
                    for (DetailBean dataBean : bean.getReplies()) {
                        TUser tUser = dataBean.getUser();
                        tUserMap.put(tUser.getUserId(), tUser);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(tUserMap.values()))
                            .map(b -> bean);
                });

    }

}
