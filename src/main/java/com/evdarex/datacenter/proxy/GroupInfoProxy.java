/*
 * Singleton offering asynchronous reads and writes of IM group rows through DatabaseHelper. Each
 * operation is wrapped in a Single that runs on the io scheduler when subscribed. Lookups of one
 * group by group id or IM id emit an Optional, and batch lookups return lists aligned to the
 * requested ids. addOrUpdateList writes the rows and then posts GroupInfoChangedEvent with the
 * same list.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ConstantConditions")
public final class GroupInfoProxy extends BaseProxy {
    private static volatile GroupInfoProxy sInstance;

    private GroupInfoProxy() {
    }

    public static GroupInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (GroupInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new GroupInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional<TIMGroup>> getByGroupId(long groupId) {
        return Single.create((SingleOnSubscribe<Optional<TIMGroup>>) emitter ->
                emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByGroupId(groupId)))))
                .subscribeOn(Schedulers.io());
    }

    public Single<Optional<TIMGroup>> getByIMId(String imId) {
        return Single.create((SingleOnSubscribe<Optional<TIMGroup>>) emitter ->
                emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByIMId(imId)))))
                .subscribeOn(Schedulers.io());
    }

    public Single<List<TIMGroup>> getByIMIds(List<String> imId) {
        return Single.create((SingleOnSubscribe<List<TIMGroup>>) emitter -> {
            List<TIMGroup> groupInfoList = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByIMIds(imId));
            // Indexing by IM id lets the result follow the caller's order, which the database
            // query need not preserve.
            Map<String, TIMGroup> groupMap = new HashMap<>(groupInfoList.size());
            for (TIMGroup groupInfo : groupInfoList) {
                groupMap.put(groupInfo.getImId(), groupInfo);
            }
            List<TIMGroup> resultList = new ArrayList<>();
            for (String id : imId) {
                // An id with no stored group adds null, so the result always has one entry per
                // requested id. For input [a, b, a] where only a exists, the output is [A, null,
                // A].
                resultList.add(groupMap.get(id));
            }
            emitter.onSuccess(resultList);
        }).subscribeOn(Schedulers.io());
    }

    public Single<List<TIMGroup>> getByGroupIds(List<Long> groupIds) {
        return Single.create((SingleOnSubscribe<List<TIMGroup>>) emitter -> {
            List<TIMGroup> groupInfoList = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByGroupIds(groupIds));
            // Same alignment as getByIMIds but keyed by group id, with null at each position whose
            // id has no row.
            Map<Long, TIMGroup> groupMap = new HashMap<>(groupInfoList.size());
            for (TIMGroup groupInfo : groupInfoList) {
                groupMap.put(groupInfo.getGroupId(), groupInfo);
            }
            List<TIMGroup> resultList = new ArrayList<>();
            for (Long id : groupIds) {
                resultList.add(groupMap.get(id));
            }
            emitter.onSuccess(resultList);
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> addOrUpdateList(List<TIMGroup> groupInfos) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().addOrUpdateList(groupInfos));
            // Posted only after the write completes, from the io thread running this Single, and
            // carries the same list that was written.
            getEventBus().post(new GroupInfoChangedEvent(groupInfos));
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }
}
