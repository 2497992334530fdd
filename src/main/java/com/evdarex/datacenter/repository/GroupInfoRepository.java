/*
 * Resolves group info for a list of group ids from the GroupInfoProxy cache, from the server, or
 * from both, always returning groups in the same order as the requested ids. The strict variants
 * fail with ApiException code 1 when any id cannot be resolved. The Nullable variants instead
 * leave null in that id's slot. The prefer-local variants ask the server only for ids whose local
 * slot is null and patch the results back in by position. Change events from the proxy are
 * re-posted on this repository's bus.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.proxy.GroupInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public final class GroupInfoRepository extends BaseRepository {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GroupInfoRepository sInstance;

    private GroupInfoRepository() {
        // Registers once on the proxy's bus so onGroupInfoChanged receives its events.
        GroupInfoProxy.getInstance().getEventBus().register(this);
    }

    /**
     * Double-checked locking; the first call creates the instance and registers it.
     */
    public static GroupInfoRepository getInstance() {
        if (sInstance == null) {
            synchronized (GroupInfoRepository.class) {
                if (sInstance == null) {
                    sInstance = new GroupInfoRepository();
                }
            }
        }
        return sInstance;
    }

    public Single<List<TIMGroup>> getGroupInfosFromLocal(List<Long> groupIds) {
        return GroupInfoProxy.getInstance().getByGroupIds(groupIds)
                .map(groups -> {
                    // A null entry means that id is not cached; one miss fails the whole request
                    // rather than returning a partial list.
                    if (groups.contains(null)) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_group_base_info_failed));
                    } else {
                        return groups;
                    }
                });
    }

    public Single<List<TIMGroup>> getGroupInfosFromServer(List<Long> groupIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.infos(groupIds)
                .map(infosBean -> {
                    Map<Long, TIMGroup> map = new HashMap<>();
                    // Only entries with code 0 are kept, keyed by group id, so the server's own
                    // order does not matter.
                    List<com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean.GroupBean> groupBeans = Arrays.asList(infosBean.getGroups());
                    for (com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean.GroupBean groupBean : groupBeans) {
                        if (groupBean.getCode() == 0) {
                            TIMGroup group = groupBean.toTIMGroup();
                            map.put(group.getGroupId(), group);
                        }
                    }
                    // Succeeds only when the number of distinct found ids equals the number
                    // requested. For ids [5,7] where 7 comes back with a non-zero code, the map
                    // holds 1 entry against 2, so it throws. Duplicate requests such as [5,5] also
                    // throw, since the map can hold only one entry for 5.
                    if (map.size() == groupIds.size()) {
                        List<TIMGroup> groups = new ArrayList<>(groupIds.size());
                        for (Long groupId : groupIds) {
                            groups.add(map.get(groupId));
                        }
                        return groups;
                    } else {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_group_base_info_failed));
                    }
                });
    }

    public Single<List<TIMGroup>> getGroupInfosPreferLocal(List<Long> groupIds) {
        return GroupInfoProxy.getInstance().getByGroupIds(groupIds)
                .flatMap(groups -> {
                    // An empty local result sends every id to the server.
                    if (groups.size() == 0) {
                        return getGroupInfosFromServer(groupIds);
                    }
                    List<Long> neededGroupIds = new ArrayList<>();
                    List<Integer> neededIndexes = new ArrayList<>();
                    int size = groupIds.size();
                    // Indexes the local list with positions from groupIds, so the local list must
                    // be aligned with the ids. For ids [3,8,9] and local [g3,null,g9], this
                    // collects neededGroupIds [8] and neededIndexes [1].
                    for (int i = 0; i < size; i++) {
                        if (groups.get(i) == null) {
                            neededGroupIds.add(groupIds.get(i));
                            neededIndexes.add(i);
                        }
                    }
                    // When every id is cached, no network call is made.
                    if (neededGroupIds.size() == 0) {
                        return Single.just(groups);
                    }
                    // The strict server call returns results in neededGroupIds order, so result i
                    // belongs at neededIndexes.get(i). If any needed id is missing, the whole call
                    // fails. Patching happens in place on the list returned by the proxy.
                    return getGroupInfosFromServer(neededGroupIds)
                            .map(newGroups -> {
                                int newSize = newGroups.size();
                                for (int i = 0; i < newSize; i++) {
                                    TIMGroup group = newGroups.get(i);
                                    if (group != null) {
                                        groups.set(neededIndexes.get(i), group);
                                    }
                                }
                                return groups;
                            });
                });
    }

    public Single<List<TIMGroup>> getGroupInfosNullableFromLocal(List<Long> groupIds) {
        // Returns the proxy result unchanged, with nulls kept for ids that are not cached.
        return GroupInfoProxy.getInstance().getByGroupIds(groupIds);
    }

    public Single<List<TIMGroup>> getGroupInfosNullableFromServer(List<Long> groupIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.infos(groupIds)
                .map(infosBean -> {
                    Map<Long, TIMGroup> map = new HashMap<>();
                    // Same code-0 filtering as the strict server call.
                    List<com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean.GroupBean> groupBeans = Arrays.asList(infosBean.getGroups());
                    for (com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean.GroupBean groupBean : groupBeans) {
                        if (groupBean.getCode() == 0) {
                            TIMGroup group = groupBean.toTIMGroup();
                            map.put(group.getGroupId(), group);
                        }
                    }
                    // There is no size check here: each requested id gets map.get(id), so
                    // unresolved ids become null in their slot, and duplicate ids receive the same
                    // group object.
                    List<TIMGroup> groups = new ArrayList<>(groupIds.size());
                    for (Long groupId : groupIds) {
                        groups.add(map.get(groupId));
                    }
                    return groups;
                });
    }

    public Single<List<TIMGroup>> getGroupInfosNullablePreferLocal(List<Long> groupIds) {
        return GroupInfoProxy.getInstance().getByGroupIds(groupIds)
                .flatMap(groups -> {
                    // An empty local result sends every id to the nullable server call.
                    if (groups.size() == 0) {
                        return getGroupInfosNullableFromServer(groupIds);
                    }
                    List<Long> neededGroupIds = new ArrayList<>();
                    List<Integer> neededIndexes = new ArrayList<>();
                    int size = groupIds.size();
                    // Marks each null local slot so that only those ids are fetched, remembering
                    // their positions.
                    for (int i = 0; i < size; i++) {
                        if (groups.get(i) == null) {
                            neededGroupIds.add(groupIds.get(i));
                            neededIndexes.add(i);
                        }
                    }
                    if (neededGroupIds.size() == 0) {
                        return Single.just(groups);
                    }
                    // Unlike the strict variant, a partial server answer does not fail. Slots the
                    // server also cannot resolve stay null, which is why the null check below
                    // matters.
                    return getGroupInfosNullableFromServer(neededGroupIds)
                            .map(newGroups -> {
                                int newSize = newGroups.size();
                                for (int i = 0; i < newSize; i++) {
                                    TIMGroup group = newGroups.get(i);
                                    if (group != null) {
                                        groups.set(neededIndexes.get(i), group);
                                    }
                                }
                                return groups;
                            });
                });
    }

    public Single<DetailBean> getGroupDetailByGroupId(long groupId) {
        // Passes the request straight to the group-info API; nothing is cached here.
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.detail(groupId);
    }

    @Subscribe
    public void onGroupInfoChanged(GroupInfoChangedEvent e) {
        // Re-posts the proxy's change event on this repository's bus for its subscribers.
        getEventBus().post(e);
    }

}
