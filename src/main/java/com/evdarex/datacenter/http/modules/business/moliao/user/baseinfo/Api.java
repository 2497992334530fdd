/*
 * Wraps five user-info endpoints as static calls, each building a fresh HttpBuilder request and
 * returning a Single. Only extend has a side effect: after a reply it converts each user into a
 * TUserExtendInfo and writes the batch through UserExtendInfoProxy before passing the original
 * reply on. extendModify and extendModifyTag go through buildOptional and return Optional-wrapped
 * beans; the others use build.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendModifyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendModifyTagBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Api
{
    private static final String PATH_EXTEND = "/api/user/info/extend";
    private static final String PATH_EXTEND_MODIFY = "/api/user/info/extend/modify";
    private static final String PATH_INTIMACY = "/api/user/info/intimacy";
    private static final String PATH_TYPE = "/api/user/info/type";
    private static final String PATH_EXTEND_MODIFY_TAG = "/api/user/info/extend/modify_tag";

    public static Single<ExtendBean> extend(List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        // The list is put into the map as given, with no check for null or empty.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND)
                .params(params)
                .build(ExtendBean.class)
                .flatMap(res -> {
                    // An empty users array skips the database write and returns the reply
                    // unchanged.
                    if (res.getUsers().length == 0)
                        return Single.just(res);
                    // 有数据更新数据库数据
                    List<TUserExtendInfo> tUserExtendInfoList = new ArrayList<>();
                    // Every user is converted, so a user with no extend block still yields a row
                    // with fixed fallback values from toExtendInfo.
                    for (ExtendBean.UserBean userBean : res.getUsers())
                    {
                        tUserExtendInfoList.add(userBean.toExtendInfo());
                    }
                    return UserExtendInfoProxy.getInstance()
                            .addOrUpdateList(tUserExtendInfoList)
                            .onErrorReturn(err -> true)
                            .map(b -> res);
                });
    }

    public static Single<Optional<ExtendModifyBean>> extendModify(String hometown, List<Long> dicIds)
    {
        Map<String, Object> params = new HashMap<>();
        // Null arguments are left out of the map, so a caller can send only the hometown or only
        // the dicIds.
        if (hometown != null)
            params.put("hometown", hometown);
        if (dicIds != null)
            params.put("dicIds", dicIds);
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND_MODIFY)
                .params(params)
                .buildOptional(ExtendModifyBean.class);
    }

    public static Single<IntimacyBean> intimacy(List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INTIMACY)
                .params(params)
                .build(IntimacyBean.class);
    }

    public static Single<TypeBean> type(List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_TYPE)
                .params(params)
                .build(TypeBean.class);
    }

    public static Single<Optional<ExtendModifyTagBean>> extendModifyTag(List<String> tags)
    {
        // The tags go out as a bare JSON array body, not an object; tags must not be null, since
        // the loop reads it directly.
        JSONArray jTags = new JSONArray();
        for (String tag : tags)
        {
            jTags.put(tag);
        }
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND_MODIFY_TAG)
                .jsonParams(jTags.toString())
                .buildOptional(ExtendModifyTagBean.class);
    }
}
