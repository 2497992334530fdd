/*
 * Looks up and stores extended user info rows in the local database through DatabaseHelper. Each
 * call is wrapped in a Single that runs on the RxJava io scheduler. A single read wraps a missing
 * row in an empty Optional, and a batch read returns rows in the order of the requested ids. A
 * batch write posts UserExtendInfoChangedEvent with the written list after the database call
 * returns.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserExtendInfoProxy extends BaseProxy {
    private static volatile UserExtendInfoProxy sInstance;

    private UserExtendInfoProxy() {
    }

    public static UserExtendInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserExtendInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserExtendInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional<TUserExtendInfo>> getByUserId(long userId) {
        return Single
                .<Optional<TUserExtendInfo>>create(emitter -> {
                    TUserExtendInfo userExtendInfo = DatabaseHelper.getInstance().doDB(db -> db.userExtendInfoDao().selectByUserId(userId));
                    emitter.onSuccess(Optional.ofNullable(userExtendInfo));
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<List<TUserExtendInfo>> getByUserIds(List<Long> userIds) {
        return Single
                .<List<TUserExtendInfo>>create(emitter -> {
                    List<TUserExtendInfo> users = DatabaseHelper.getInstance().doDB(db -> db.userExtendInfoDao().selectByUserIds(userIds));
                    // This code does not rely on the order of the DAO's rows, so they are keyed by
                    // user id and then read out in the order of userIds. An id with no row yields
                    // a null entry, and a repeated id yields the same row twice. For example, ids
                    // [7, 3, 7] with only 7 stored give [row7, null, row7].
                    Map<Long, TUserExtendInfo> usersMap = new HashMap<>(users.size());
                    for (TUserExtendInfo user : users) {
                        usersMap.put(user.getUserId(), user);
                    }
                    List<TUserExtendInfo> result = new ArrayList<>();
                    for (Long userId : userIds) {
                        result.add(usersMap.get(userId));
                    }
                    emitter.onSuccess(result);
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<Boolean> addOrUpdateList(List<TUserExtendInfo> users) {
        return Single
                .<Boolean>create(emitter -> {
                    DatabaseHelper.getInstance().doDB(db -> db.userExtendInfoDao().addOrUpdateList(users));
                    // The event is posted from the io thread that ran the write, before the Single
                    // succeeds.
                    getEventBus().post(new UserExtendInfoChangedEvent(users));
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }
}
