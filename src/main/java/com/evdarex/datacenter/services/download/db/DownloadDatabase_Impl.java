/*
 * Implements DownloadDatabase on Room with a single `record` table. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops and validates that table and stores the identity
 * hash, and Room uses it when the file is opened. createInvalidationTracker registers the table
 * for change tracking, clearAllTables empties it inside a transaction, and recordDao lazily builds
 * one RecordDao_Impl that all callers share.
 */
package com.evdarex.datacenter.services.download.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evdarex.datacenter.services.download.db.dao.RecordDao;
import com.evdarex.datacenter.services.download.db.dao.RecordDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Room implementation of DownloadDatabase, in the form the Room compiler generates: the download
 * record table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDatabase_Impl extends DownloadDatabase {
  /**
   * Written to room_master_table and checked against it each time the database opens.
   */
  private static final String IDENTITY_HASH = "5f40de37f3a01f94b4c4ac5a8a99dc54";

  // Handed to RoomOpenHelper as its legacy hash; it holds the same string as IDENTITY_HASH.
  private static final String LEGACY_HASH = "5f40de37f3a01f94b4c4ac5a8a99dc54";

  // Cached DAO; volatile so the unlocked null check in recordDao sees an instance fully published
  // by another thread.
  private volatile RecordDao _recordDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 2 is the schema version; opening a file at another version makes RoomOpenHelper run
    // migrations, or drop and recreate the tables when the configuration allows destructive
    // migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column types and NOT NULL flags here must match the TableInfo built in onValidateSchema,
        // or validation fails on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `path` TEXT, `time` INTEGER NOT NULL, `contentType` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the hash into the single row with id 42; INSERT OR REPLACE overwrites that row
        // instead of adding a second one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used for destructive migration: drops the table, then tells each registered callback so
        // it can react to the lost data.
        db.execSQL("DROP TABLE IF EXISTS `record`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the opened handle in the base class before the invalidation tracker starts,
        // because the tracker and later queries go through it; registered callbacks run last.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes full-text sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected shape of `record`: five columns with id as the only primary key column
        // (position 1), and url and path as the only nullable ones.
        final HashMap<String, TableInfo.Column> _columnsRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("contentType", new TableInfo.Column("contentType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecord = new TableInfo("record", _columnsRecord, _foreignKeysRecord, _indicesRecord);
        // Reads the real table from the opened file; any difference in columns, foreign keys or
        // indices gives a failed result whose message shows both the expected and the found shape.
        final TableInfo _existingRecord = TableInfo.read(db, "record");
        if (!_infoRecord.equals(_existingRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "record.\n"
                  + " Expected:\n" + _infoRecord + "\n"
                  + " Found:\n" + _existingRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, LEGACY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks only `record`, with no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "record");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the database allows main-thread queries, because the delete
    // and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `record`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when the delete throws, so the transaction is always closed before the
      // checkpoint.
      super.endTransaction();
      // A full WAL checkpoint copies logged pages into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller has one open
      // around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecordDao recordDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new RecordDao_Impl(this);
        }
        return _recordDao;
      }
    }
  }
}
