/*
 * Owns one Room database of a given class, opened and closed on RxJava's single shared scheduler
 * thread and handed to callers through doDB. open first closes any current database, then builds a
 * new one and posts OpenedEvent; close posts ClosedEvent. A counter of in-flight doDB calls lets
 * close wait until no caller still uses the old database. Until an openAsync has completed, doDB
 * throws DatabaseException.
 */
package com.evdarex.datacenter.db;

import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.base.EventDispatcher;
import com.evdarex.datacenter.db.event.ClosedEvent;
import com.evdarex.datacenter.db.event.OpenedEvent;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDatabaseHelper<T extends RoomDatabase> extends EventDispatcher {
    private static final String TAG = "DatabaseHelper";
    /**
     * Number of doDB calls currently between their increment and decrement; close polls it until
     * it reaches zero.
     */
    private final AtomicInteger mDBOperateCount = new AtomicInteger(0);
    private final Class<T> mDBClass;
    private final Migration[] mMigrations;
    private volatile T mDatabase;
    private boolean mOpened;

    protected BaseDatabaseHelper(Class<T> dbClass, Migration... migrations) {
        mDBClass = dbClass;
        mMigrations = migrations;
    }

    public boolean isOpened() {
        return mOpened;
    }

    /**
     * Nothing runs until subscribed; the open then happens on the scheduler thread and the Single
     * emits true, or an error if opening throws.
     */
    public Single<Boolean> openAsync(String name) {
        return Single
                .create((SingleEmitter<Boolean> emitter) -> {
                    open(name);
                    emitter.onSuccess(true);
                })
                .subscribeOn(getScheduler());
    }

    public Single<Boolean> closeAsync() {
        return Single
                .create((SingleEmitter<Boolean> emitter) -> {
                    close();
                    emitter.onSuccess(true);
                })
                .subscribeOn(getScheduler());
    }

    public <M> M doDB(DBOperateFunc<T, M> func) throws DatabaseException {
        // Incremented before reading mDatabase: close nulls the field first and then waits for
        // zero, so any call that already saw the old database is counted and that database is not
        // closed underneath it.
        mDBOperateCount.getAndIncrement();
        T db = mDatabase;
        if (db == null) {
            mDBOperateCount.getAndDecrement();
            throw new DatabaseException("DB not open!");
        }
        M result;
        try {
            result = func.run(db);
        } finally {
            mDBOperateCount.getAndDecrement();
        }
        return result;
    }

    public Scheduler getScheduler() {
        return Schedulers.single();
    }

    private void open(String name) {
        // Opening under a new name first closes the previous database and waits out its running
        // operations.
        close();
        RoomDatabase.Builder<T> builder = Room
                .databaseBuilder(Utils.getApp(), mDBClass, name)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration();
        if (mMigrations != null && mMigrations.length > 0) {
            builder.addMigrations(mMigrations);
        }
        mDatabase = builder.build();
        mOpened = true;
        getEventBus().post(new OpenedEvent());
    }

    private void close() {
        if (mOpened) {
            T db = mDatabase;
            mDatabase = null;
            // wait for running operations to finish before closing
            while (mDBOperateCount.get() > 0) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    Log.e(TAG, "sleep exception", e);
                }
            }
            db.close();
            mOpened = false;
            getEventBus().post(new ClosedEvent());
        }
    }

    public interface DBOperateFunc<T, M> {
        M run(T input);
    }
}
