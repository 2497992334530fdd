/*
 * Stores TUserDressInfoLog objects in the userDressInfoLog table, where each row holds only an id,
 * a user id and a dress type. The constructor builds four statement adapters once, and every
 * public write method runs one adapter call inside its own transaction, committing only if that
 * call returns normally. The single lookup returns at most one entity, and insertIfNotExist uses
 * it to decide whether to insert.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TUserDressInfoLog;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDressInfoLogDao_Impl implements UserDressInfoLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TUserDressInfoLog> __insertionAdapterOfTUserDressInfoLog;

  private final EntityInsertionAdapter<TUserDressInfoLog> __insertionAdapterOfTUserDressInfoLogReplace;

  private final EntityDeletionOrUpdateAdapter<TUserDressInfoLog> __deletionAdapterOfTUserDressInfoLog;

  private final EntityDeletionOrUpdateAdapter<TUserDressInfoLog> __updateAdapterOfTUserDressInfoLog;

  public UserDressInfoLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTUserDressInfoLog = new EntityInsertionAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so SQLite picks the id when it is the integer
        // primary key; a nonzero id is inserted as given, and a clash with an existing id throws.
        return "INSERT OR ABORT INTO `userDressInfoLog` (`id`,`userId`,`dressType`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
      }
    };
    // Only addOrUpdateList uses this adapter; a conflicting row is deleted and the new values are
    // inserted in its place.
    this.__insertionAdapterOfTUserDressInfoLogReplace = new EntityInsertionAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `userDressInfoLog` (`id`,`userId`,`dressType`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
      }
    };
    this.__deletionAdapterOfTUserDressInfoLog = new EntityDeletionOrUpdateAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id only; the userId and dressType of the passed entity are not checked.
        return "DELETE FROM `userDressInfoLog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTUserDressInfoLog = new EntityDeletionOrUpdateAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `userDressInfoLog` SET `id` = ?,`userId` = ?,`dressType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        // Position 4 is the WHERE id and holds the same value as position 1, so the id is kept
        // while userId and dressType are overwritten.
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public long insert(final TUserDressInfoLog entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertIfNotExist also reaches this method when no matching row exists; it returns the new
      // rowid.
      long _result = __insertionAdapterOfTUserDressInfoLog.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TUserDressInfoLog> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in under one transaction, so one failure undoes the whole list; the ids
      // come back in list order.
      List<Long> _result = __insertionAdapterOfTUserDressInfoLog.insertAndReturnIdsList(entityList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TUserDressInfoLog> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // For example, a list holding ids 0 and 3, where row 3 exists, inserts a fresh row and
      // replaces row 3, returning the new rowid and then 3.
      List<Long> _result = __insertionAdapterOfTUserDressInfoLogReplace.insertAndReturnIdsList(entityList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TUserDressInfoLog entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Row count from the DELETE, which is 0 if the id was not present.
      _total +=__deletionAdapterOfTUserDressInfoLog.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TUserDressInfoLog> entityList) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Per-entity counts are summed inside one transaction, so either all the deletes commit or
      // none do.
      _total +=__deletionAdapterOfTUserDressInfoLog.handleMultiple(entityList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TUserDressInfoLog entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A result of 0 means no row had this id, and the table is left unchanged.
      _total +=__updateAdapterOfTUserDressInfoLog.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TUserDressInfoLog> entityList) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity adds 0 or 1 to the total.
      _total +=__updateAdapterOfTUserDressInfoLog.handleMultiple(entityList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TUserDressInfoLog selectByUserIdAndDressType(final long userId, final int dressType) {
    final String _sql = "SELECT * FROM userDressInfoLog WHERE userDressInfoLog.userId = ? AND userDressInfoLog.dressType = ?";
    // Pooled query with two bind slots; release in the finally block returns it after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, dressType);
    __db.assertNotSuspendingTransaction();
    // Plain cursor, not copied, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDressType = CursorUtil.getColumnIndexOrThrow(_cursor, "dressType");
      final TUserDressInfoLog _result;
      // Only the first row is mapped; with no ORDER BY, SQLite decides which row comes first when
      // more than one matches.
      if(_cursor.moveToFirst()) {
        _result = new TUserDressInfoLog();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final int _tmpDressType;
        _tmpDressType = _cursor.getInt(_cursorIndexOfDressType);
        _result.setDressType(_tmpDressType);
      } else {
        // No match gives null, which insertIfNotExist takes as the cue to insert.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
