/*
 * Reads and writes a user's dress items of one dress type in the local database, and treats items
 * whose end time has passed as gone. A log row for each user and type marks that the pair was ever
 * stored, so a read can tell never saved (an empty Optional) from saved but empty (a present,
 * empty list). Reads drop and delete expired items, and post UserTUserDressInfoChangedEvent only
 * when something was dropped. Writes filter expired items first and post the same event with the
 * kept list. Database work runs on the DatabaseHelper scheduler.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUserDressInfo;
import com.evdarex.datacenter.db.entity.TUserDressInfoLog;
import com.evdarex.datacenter.event.UserTUserDressInfoChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class UserDressInfoProxy extends BaseProxy {
    private static UserDressInfoProxy sInstance;

    private UserDressInfoProxy() {
    }

    public static UserDressInfoProxy getInstance() {
        if (sInstance == null) {
            sInstance = new UserDressInfoProxy();
        }
        return sInstance;
    }

    public Single<Optional<List<TUserDressInfo>>> getByUserIdAndDressType(long userId, int dressType) {
        return Single
                .<Optional<List<TUserDressInfo>>>create(emitter -> {
                    TUserDressInfoLog log = DatabaseHelper.getInstance().doDB(db ->
                            db.userDressInfoLogDao().selectByUserIdAndDressType(userId, dressType));
                    // The item table is queried only when the log row exists, and the list then
                    // goes on as present even if it holds no rows.
                    if (log == null) {
                        emitter.onSuccess(Optional.empty());
                        return;
                    }
                    List<TUserDressInfo> userDressInfos = DatabaseHelper.getInstance().doDB(db ->
                            db.userDressInfoDao().selectByUserIdAndDressType(userId, dressType));
                    emitter.onSuccess(Optional.of(userDressInfos));
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(it -> {
                    if (!it.isPresent()) {
                        return Single.just(it);
                    }
                    // The expiry check runs on the main thread against server time, and an end
                    // time of -1 never expires. For example, with now = 1000 and end times [-1,
                    // 900, 1000, 1500], the items ending at -1 and 1500 are kept, while those
                    // ending at 900 and 1000 are dropped, since equal to now counts as expired.
                    long now = CommonRepository.getInstance().getServerTime();
                    List<TUserDressInfo> userDressInfos = it.get();
                    List<TUserDressInfo> timeoutList = new ArrayList<>();
                    // Walking backward lets remove(i) shrink the list without shifting the indexes
                    // still to visit. The same list object, now trimmed, is what the caller
                    // receives, and the removed items are gathered for deletion.
                    for (int i = userDressInfos.size() - 1; i >= 0; i--) {
                        TUserDressInfo userDressInfo = userDressInfos.get(i);
                        if (userDressInfo.getDressEndTime() != -1 && userDressInfo.getDressEndTime() <= now) {
                            timeoutList.add(userDressInfos.remove(i));
                        }
                    }
                    if (timeoutList.isEmpty()) {
                        return Single.just(Optional.of(userDressInfos));
                    }
                    // Deleting the expired rows and posting the trimmed list run on the database
                    // scheduler. The emitted boolean only signals completion; it is replaced by
                    // the trimmed list and delivered on the main thread.
                    return Single.create(emitter -> {
                        DatabaseHelper.getInstance().doDB(db -> db.userDressInfoDao().delete(timeoutList));
                        getEventBus().post(new UserTUserDressInfoChangedEvent(userId, dressType, userDressInfos));
                        emitter.onSuccess(true);
                    })
                            .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                            .map(observable -> Optional.of(userDressInfos))
                            .observeOn(AndroidSchedulers.mainThread());
                });
    }

    public Single<Boolean> updateByUserIdAndDressType(long userId, int dressType, List<TUserDressInfo> userDressInfos) {
        // Filtering uses the server time at the moment this method is called, not when the
        // returned Single is subscribed.
        long now = CommonRepository.getInstance().getServerTime();
        List<TUserDressInfo> newUserDressInfos = new ArrayList<>(userDressInfos.size());
        for (TUserDressInfo userDressInfo : userDressInfos) {
            if (userDressInfo.getDressEndTime() != -1 && userDressInfo.getDressEndTime() <= now) {
                continue;
            }
            newUserDressInfos.add(userDressInfo);
        }
        return Single
                .<Boolean>create(emitter -> {
                    DatabaseHelper.getInstance().doDB(db -> {
                        // The log row and the item rows are written in one transaction, so either
                        // both changes land or neither does.
                        db.runInTransaction(() -> {
                            db.userDressInfoLogDao().insertIfNotExist(new TUserDressInfoLog(userId, dressType));
                            db.userDressInfoDao().updateByUserIdAndDressType(userId, dressType, newUserDressInfos);
                        });
                        return true;
                    });
                    // The event carries the filtered list, so listeners see what was stored rather
                    // than the caller's input. The result has no observeOn and arrives on the
                    // database scheduler.
                    getEventBus().post(new UserTUserDressInfoChangedEvent(userId, dressType, newUserDressInfos));
                    emitter.onSuccess(true);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }
}
