/*
 * Stores interactive messages in the database and exposes every operation as an RxJava Single that
 * does its DAO work through DatabaseHelper.doDB on the io scheduler once subscribed. Nothing runs
 * until a caller subscribes. Writes report on the event bus inherited from BaseProxy. An insert
 * posts the added row and then a freshly queried unread count. Deletes and mark-read post an
 * updated unread count only when at least one row changed. Reads hand back DAO lists, counts or an
 * Optional unchanged.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.event.InteractiveAddedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InteractiveProxy extends BaseProxy {
    private static volatile InteractiveProxy sInstance;

    private InteractiveProxy() {
    }

    /**
     * Double-checked locking; the volatile field makes an instance built inside the lock visible
     * to threads that read it outside.
     */
    public static InteractiveProxy getInstance() {
        if (sInstance == null) {
            synchronized (InteractiveProxy.class) {
                if (sInstance == null) {
                    sInstance = new InteractiveProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Boolean> add(TInteractive interactive) {
        return Single.<Boolean>create(emitter -> {
            long rc = DatabaseHelper.getInstance().<Long>doDB(database -> database.interactiveDao().insert(interactive));
            // A positive insert result is taken as the new row id and written into the passed
            // entity before the added event is posted, so subscribers see the id. Zero or less
            // fails the Single with an ApiException of code 1 and a localized message, with no
            // events.
            if (rc > 0) {
                interactive.setId(rc);
                getEventBus().post(new InteractiveAddedEvent(interactive));
                getEventBus().post(new InteractiveUnreadNumChangedEvent(DatabaseHelper.getInstance().<Integer>doDB(database -> database.interactiveDao().getUnreadCount())));
                emitter.onSuccess(true);
            } else {
                emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_db_operate_failed)));
            }
        }).subscribeOn(Schedulers.io());
    }

    public Single<List<TInteractive>> getListByPage(Long lastId, int pageSize) {
        // A null lastId is replaced by Long.MAX_VALUE, the largest long, so a first request needs
        // no known id; pageSize goes to the DAO unchanged.
        return Single.<List<TInteractive>>create(emitter -> emitter.onSuccess(DatabaseHelper.getInstance().<List<TInteractive>>doDB(database -> database.interactiveDao().selectByPage(lastId != null ? lastId : Long.MAX_VALUE, pageSize)))).subscribeOn(Schedulers.io());
    }

    public Single<List<TInteractive>> getAll() {
        return Single.<List<TInteractive>>create(emitter -> emitter.onSuccess(DatabaseHelper.getInstance().<List<TInteractive>>doDB(database -> database.interactiveDao().selectAll()))).subscribeOn(Schedulers.io());
    }

    public Single<Optional<TInteractive>> getLastSystemNotice() {
        // selectLast may give null, and a Single cannot emit null, so the row is wrapped in
        // Optional and an empty table yields an empty Optional.
        return Single.<Optional<TInteractive>>create(emitter -> emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().<TInteractive>doDB(database -> database.interactiveDao().selectLast())))).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> deleteAll() {
        return Single.<Boolean>create(emitter -> {
            int rc = DatabaseHelper.getInstance().<Integer>doDB(database -> database.interactiveDao().deleteAll());
            // With every row gone the unread count is known to be 0 without a query; on an already
            // empty table no event is posted, yet true is still emitted.
            if (rc > 0) {
                getEventBus().post(new InteractiveUnreadNumChangedEvent(0));
            }
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> deleteById(long id) {
        return Single.<Boolean>create(emitter -> {
            int rc = DatabaseHelper.getInstance().<Integer>doDB(database -> database.interactiveDao().deleteById(id));
            if (rc > 0) {
                // After a single delete the remaining unread count is re-queried, since the
                // removed row may or may not have been unread. If no row had that id, nothing is
                // posted and true is still emitted.
                int unreadCount = DatabaseHelper.getInstance().<Integer>doDB(database -> database.interactiveDao().getUnreadCount());
                getEventBus().post(new InteractiveUnreadNumChangedEvent(unreadCount));
            }
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    public Single<Integer> getUnreadNum() {
        return Single.<Integer>create(emitter -> emitter.onSuccess(DatabaseHelper.getInstance().<Integer>doDB(database -> database.interactiveDao().getUnreadCount()))).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> markAllRead() {
        return Single.<Boolean>create(emitter -> {
            int rc = DatabaseHelper.getInstance().<Integer>doDB(database -> database.interactiveDao().markAllRead());
            // All rows read means the count is 0 without a query; no event when no row changed.
            if (rc > 0) {
                getEventBus().post(new InteractiveUnreadNumChangedEvent(0));
            }
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }
}
