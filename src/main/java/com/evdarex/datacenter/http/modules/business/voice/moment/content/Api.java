/*
 * Builds HTTP requests for the content endpoints through HttpBuilder and returns them as RxJava
 * Singles. create sends a Gson-serialized JSON body, while delete and like send parameter maps,
 * and their decoded responses pass through unchanged. list, recommend and find decode a wrapper of
 * DetailBean entries, gather the distinct authors, hand them to UserInfoProxy.addOrUpdateList, and
 * emit the original wrapper only after that Single succeeds. Subscribers therefore receive content
 * only after its authors were pushed to the proxy, and a proxy error fails the whole read.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content;

import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.RecommendBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容
 */
public class Api {

    /**
     * These are relative paths handed to HttpBuilder.url, and all six sit under /api/content.
     */
    private static final String PATH_CREATE = "/api/content/create";
    private static final String PATH_DELETE = "/api/content/delete";
    private static final String PATH_LIKE = "/api/content/like";
    private static final String PATH_LIST = "/api/content/list";
    private static final String PATH_RECOMMEND = "/api/content/recommend";
    private static final String PATH_FIND = "/api/content/find";

    /**
     * Serializes the whole params object with a new Gson instance; with Gson's default settings,
     * null fields such as an unset video or audio are left out of the JSON body.
     */
    public static Single<CreateBean> create(CreateParamsBean params) {
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .jsonParams(new Gson().toJson(params))
                .build(CreateBean.class);
    }

    /**
     * Sends contentId as a map parameter and decodes through buildOptional, so the Single carries
     * an Optional around DeleteBean rather than the bean itself.
     */
    public static Single<Optional<DeleteBean>> delete(long contentId) {
        Map<String, Object> map = new HashMap<>();
        map.put("contentId", contentId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(map)
                .buildOptional(DeleteBean.class);
    }

    /**
     * The flag is sent as given alongside contentId, so one endpoint receives both true and false.
     */
    public static Single<Optional<LikeBean>> like(long contentId, boolean isLike) {
        Map<String, Object> map = new HashMap<>();
        map.put("contentId", contentId);
        map.put("isLike", isLike);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(map)
                .buildOptional(LikeBean.class);
    }

    /**
     * Pages one user's contents by cursor; pass a null lastId for the first page.
     */
    public static Single<ListBean> list(long userId, Long lastId, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // A null lastId leaves the key out entirely instead of sending null, so the first request
        // carries only userId and pageSize.
        if (lastId != null) {
            map.put("lastId", lastId);
        }
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(map)
                .build(ListBean.class)
                .flatMap(bean -> {
                    // An empty page has no authors to sync, so the bean is emitted at once without
                    // calling the proxy.
                    if (bean.getContents().length == 0) {
                        return Single.just(bean);
                    }
                    // Keyed by userId so each author goes to the proxy once. For example, three
                    // contents by users 7, 7 and 9 yield a two-entry map, and for a repeated id
                    // the later TUser replaces the earlier one.
                    Map<Long, TUser> tUserMap = new HashMap<>();
                    for (DetailBean d : bean.getContents()) {
                        TUser tUser = d.getUser();
                        tUserMap.put(tUser.getUserId(), tUser);
                    }
                    // map(b -> bean) drops the proxy's result and re-emits the decoded page, so
                    // the method still yields ListBean; an error from the proxy Single becomes
                    // this call's error.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(tUserMap.values()))
                            .map(b -> bean);
                });
    }

    /**
     * Unlike list, paging here uses a page number plus page size instead of a lastId cursor, and
     * no user id is sent.
     */
    public static Single<RecommendBean> recommend(int pageNo, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .params(map)
                .build(RecommendBean.class)
                .flatMap(bean -> {
                    // Same author-sync step as list: skip when empty, otherwise deduplicate by
                    // userId and emit the bean after the proxy succeeds.
                    if (bean.getContents().length == 0) {
                        return Single.just(bean);
                    }
                    Map<Long, TUser> tUserMap = new HashMap<>();
                    for (DetailBean d : bean.getContents()) {
                        TUser tUser = d.getUser();
                        tUserMap.put(tUser.getUserId(), tUser);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(tUserMap.values()))
                            .map(b -> bean);
                });
    }

    /**
     * Posts the id list as a JSON array body, e.g. [12, 15] for ids 12 and 15, then syncs the
     * returned contents' authors the same way list does.
     */
    public static Single<FindBean> find(List<Long> contentIds) {
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .jsonParams(new Gson().toJson(contentIds))
                .build(FindBean.class)
                .flatMap(bean -> {
                    if (bean.getContents().length == 0) {
                        return Single.just(bean);
                    }
                    Map<Long, TUser> tUserMap = new HashMap<>();
                    for (DetailBean d : bean.getContents()) {
                        TUser tUser = d.getUser();
                        tUserMap.put(tUser.getUserId(), tUser);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(tUserMap.values()))
                            .map(b -> bean);
                });
    }

}
