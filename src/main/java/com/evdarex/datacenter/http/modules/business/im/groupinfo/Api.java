/*
 * Group info requests that also keep the local group cache in GroupInfoProxy in step with the
 * server. The infoByImId and infos methods cache only the entries whose code is 0. The detail and
 * create methods always cache the one group they return. Modify rewrites the cached name and
 * avatar only when those were sent. Groups, exit, dismiss and simpleInfos only send the request.
 * Each cache step swallows its own errors with onErrorReturn, and the returned Single emits the
 * server result only after the cache step finishes.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DismissBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.GroupsBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfoByImIdBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ModifyBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.proxy.GroupInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {
    private final static String PATH_GROUPS = "/api/chat/group/groups";
    private final static String PATH_INFOS = "/api/chat/group/infos";
    private final static String PATH_DETAIL = "/api/chat/group/detail";
    private final static String PATH_INFO_BY_IM_ID = "/api/chat/group/infoByImId";
    private static final String PATH_CREATE = "/api/chat/group/create";
    private static final String PATH_MODIFY = "/api/chat/group/modify";
    private static final String PATH_EXIT = "/api/chat/group/exit";
    private static final String PATH_DISMISS = "/api/chat/group/dismiss";
    private static final String PATH_SIMPLE_INFOS = "/api/chat/group/simple_infos";

    /**
     * Sends no parameters, and unlike infos its result is not written to the cache.
     */
    public static Single<GroupsBean> groups() {
        return HttpBuilder.newInstance()
                .url(PATH_GROUPS)
                .build(GroupsBean.class);
    }

    /**
     * A null or empty list leaves imIds out entirely. A non-empty list is first turned into a
     * single string by CommonUtil, whereas infos puts its raw list in the map.
     */
    public static Single<InfoByImIdBean> infoByImId(List<String> imIds) {
        Map<String, Object> params = new HashMap<>();
        if (imIds != null && imIds.size() > 0) {
            params.put("imIds", CommonUtil.stringArray2JsonString(imIds));
        }
        return HttpBuilder.newInstance()
                .url(PATH_INFO_BY_IM_ID)
                .params(params)
                .build(InfoByImIdBean.class)
                .flatMap((bean) -> {
                    // Only entries with code 0 become TIMGroups and get cached, but the bean
                    // passed on still holds every entry. For example, codes 0, 3 and 0 give two
                    // cached groups and a bean with three entries.
                    List<TIMGroup> groups = new ArrayList<>();
                    for (InfoByImIdBean.GroupBean groupBean : bean.getGroups()) {
                        if (groupBean.getCode() == 0) {
                            groups.add(groupBean.toTIMGroup());
                        }
                    }
                    // When nothing qualifies, the cache is not called. Otherwise the write's
                    // result is ignored, and any error becomes true, so the caller still gets the
                    // server bean.
                    return groups.size() == 0
                            ? Single.just(bean)
                            :GroupInfoProxy.getInstance()
                            .addOrUpdateList(groups)
                            .onErrorReturn(e -> true)
                            .map((b) -> bean);
                });
    }

    /**
     * The raw id list goes into the map as-is, including null.
     */
    public static Single<InfosBean> infos(List<Long> groupIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupIds", groupIds);
        return HttpBuilder.newInstance()
                .url(PATH_INFOS)
                .params(params)
                .build(InfosBean.class)
                .flatMap((bean) -> {
                    // Applies the same code-0 filter as infoByImId before caching.
                    List<TIMGroup> groups = new ArrayList<>();
                    for (InfosBean.GroupBean groupBean : bean.getGroups()) {
                        if (groupBean.getCode() == 0) {
                            groups.add(groupBean.toTIMGroup());
                        }
                    }
                    // An empty list skips the cache, and cache errors are swallowed so the bean is
                    // always passed through.
                    return groups.size() == 0
                            ? Single.just(bean)
                            :GroupInfoProxy.getInstance()
                            .addOrUpdateList(groups)
                            .onErrorReturn(e -> true)
                            .map((b) -> bean);
                });
    }

    /**
     * The returned group is cached unconditionally, with no code check. A cache failure still
     * emits the bean.
     */
    public static Single<DetailBean> detail(long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class)
                .flatMap((bean) -> GroupInfoProxy.getInstance()
                        .addOrUpdateList(Collections.singletonList(bean.toTIMGroup()))
                        .onErrorReturn(e -> true)
                        .map((b) -> bean));
    }

    /**
     * The newly created group is converted and cached at once, so local lookups can find it right
     * after creation.
     */
    public static Single<CreateBean> create(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class)
                .flatMap((bean) -> GroupInfoProxy.getInstance()
                        .addOrUpdateList(Collections.singletonList(bean.toTIMGroup()))
                        .onErrorReturn(e -> true)
                        .map((b) -> bean));
    }

    /**
     * Strings are sent only when non-empty and Booleans only when non-null, except desc, which is
     * sent whenever it is non-null, even if empty. For example, modify(5, "", null, "hi", true,
     * null, null, "") sends groupId, groupNotice, quietAll and an empty desc.
     */
    public static Single<Optional<ModifyBean>> modify(long groupId, String groupName, String groupPic, String groupNotice, Boolean quietAll, Boolean privilegeOpen, Boolean privateMode, String desc) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        if (!TextUtils.isEmpty(groupName)) {
            params.put("groupName", groupName);
        }
        if (!TextUtils.isEmpty(groupPic)) {
            params.put("groupPic", groupPic);
        }
        if (!TextUtils.isEmpty(groupNotice)) {
            params.put("groupNotice", groupNotice);
        }
        if (quietAll != null) {
            params.put("quietAll", quietAll);
        }
        if (privilegeOpen != null) {
            params.put("privilegeOpen", privilegeOpen);
        }
        if (privateMode != null) {
            params.put("privateMode", privateMode);
        }
        if (desc != null) {
            params.put("desc", desc);
        }
        // The cache is touched only when a name or picture was sent. Notice, flags and desc
        // changes are never mirrored locally.
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY)
                .params(params)
                .buildOptional(ModifyBean.class)
                .flatMap((optional) -> TextUtils.isEmpty(groupName) && TextUtils.isEmpty(groupPic) ? Single.just(optional) :
                        GroupInfoProxy.getInstance()
                            .getByGroupId(groupId)
                            .onErrorReturn(e -> Optional.empty())
                            .flatMap((o) -> {
                                // A group that is not cached is not created here; the server's
                                // Optional is returned unchanged.
                                if (!o.isPresent()) {
                                    return Single.just(optional);
                                }
                                // The cached record is changed in place for only the fields that
                                // were actually sent, so an empty name keeps the old one.
                                TIMGroup group = o.get();
                                if (!TextUtils.isEmpty(groupName)) {
                                    group.setGroupName(groupName);
                                }
                                if (!TextUtils.isEmpty(groupPic)) {
                                    group.setGroupAvatar(groupPic);
                                }
                                // The updated record is written back, with errors swallowed, and
                                // the original server Optional is emitted.
                                return GroupInfoProxy.getInstance()
                                        .addOrUpdateList(Collections.singletonList(group))
                                        .onErrorReturn(e -> true)
                                        .map((b) -> optional);
                            }));
    }

    /**
     * Only sends the request; the local cached group is left untouched here.
     */
    public static Single<Optional<ExitBean>> exit(long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_EXIT)
                .params(params)
                .buildOptional(ExitBean.class);
    }

    /**
     * Like exit, this sends the request without changing the local cache.
     */
    public static Single<Optional<DismissBean>> dismiss(long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_DISMISS)
                .params(params)
                .buildOptional(DismissBean.class);
    }

    /**
     * The raw id list is sent, and the result is returned without any cache write, unlike infos.
     */
    public static Single<SimpleInfosBean> simpleInfos(List<Long> groupIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupIds", groupIds);
        return HttpBuilder.newInstance()
                .url(PATH_SIMPLE_INFOS)
                .params(params)
                .build(SimpleInfosBean.class);
    }
}
