/*
 * Wraps local database access to user rows through DatabaseHelper in Singles subscribed on the
 * RxJava io scheduler, so callers choose their own observe thread. A single lookup gives an empty
 * Optional when no row exists, and a batch lookup keeps the order of the ids asked for. A batch
 * add-or-update posts UserInfoChangedEvent with the same list once the database call returns.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoChangedEvent;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserInfoProxy extends BaseProxy {
    private static volatile UserInfoProxy sInstance;

    private UserInfoProxy() {
    }

    public static UserInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional<TUser>> getByUserId(long userId) {
        return Single
                .<Optional<TUser>>create(emitter -> {
                    TUser user = DatabaseHelper.getInstance().doDB(db -> db.userDao().selectByUserId(userId));
                    emitter.onSuccess(Optional.ofNullable(user));
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<List<TUser>> getByUserIds(List<Long> userIds) {
        return Single
                .<List<TUser>>create(emitter -> {
                    List<TUser> users = DatabaseHelper.getInstance().doDB(db -> db.userDao().selectByUserIds(userIds));
                    // The map realigns the DAO result to userIds: the output has one entry per
                    // requested id, in request order, with null where no row was found. For
                    // example, ids [5, 9] with only 9 stored give [null, row9].
                    Map<Long, TUser> usersMap = new HashMap<>(users.size());
                    for (TUser user : users) {
                        usersMap.put(user.getUserId(), user);
                    }
                    List<TUser> result = new ArrayList<>();
                    for (Long userId : userIds) {
                        result.add(usersMap.get(userId));
                    }
                    emitter.onSuccess(result);
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<Boolean> addOrUpdateList(List<TUser> users) {
        return Single
                .<Boolean>create(emitter -> {
                    DatabaseHelper.getInstance().doDB(db -> db.userDao().addOrUpdateList(users));
                    // The event is posted on the io thread that ran the write.
                    getEventBus().post(new UserInfoChangedEvent(users));
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }
}
