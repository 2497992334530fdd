/*
 * Exposes one static call that asks for a user's tags: it puts userId into a parameter map and
 * passes the fixed path and the map to HttpBuilder, whose build(TagsBean.class) yields a Single of
 * TagsBean.
 */
package com.evdarex.datacenter.http.modules.base.user.tag;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.tag.beans.TagsBean;

import io.reactivex.Single;

import java.util.HashMap;

public final class Api {
    /**
     * 标签。
     */
    private static final String PATH_TAGS = "/api/user/tag/tags";

    /**
     * 标签。
     */
    public static Single<TagsBean> tags(
            Long userId
    ) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_TAGS)
                .params(map)
                .build(TagsBean.class);
    }
}
