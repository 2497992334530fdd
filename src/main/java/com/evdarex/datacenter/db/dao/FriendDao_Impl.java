/*
 * Implements the friend DAO on a Room database, where each row of the friend table holds one
 * userId. Writes use entity adapters or shared prepared statements that the constructor builds
 * once. Each write method runs its statement in a transaction that commits only if the statement
 * returns without throwing. Reads bind their arguments to pooled queries, map cursor rows to
 * TFriend objects, and close the cursor and return the query to the pool in a finally block. The
 * "valid" queries leave out any userId that also appears in the blacklist table.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TFriend;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FriendDao_Impl implements FriendDao {
  private final RoomDatabase __db;

  // Plain insert adapter: with OR ABORT, a row that violates a uniqueness constraint makes the
  // statement throw and leaves the table unchanged.
  private final EntityInsertionAdapter<TFriend> __insertionAdapterOfTFriend;

  // Replacing insert adapter used by addOrUpdateList: a conflicting row is deleted before the new
  // one is written, so a repeated userId does not fail.
  private final EntityInsertionAdapter<TFriend> __insertionAdapterOfTFriend_1;

  // Deletion matches on userId alone, since that is the only field the entity has to bind.
  private final EntityDeletionOrUpdateAdapter<TFriend> __deletionAdapterOfTFriend;

  // Both placeholders get the entity's own userId, so the row is found by its current key and
  // keeps that key.
  private final EntityDeletionOrUpdateAdapter<TFriend> __updateAdapterOfTFriend;

  // Shared statements are compiled once and reused. Callers must acquire one before binding and
  // release it after executing so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FriendDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTFriend = new EntityInsertionAdapter<TFriend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `friend` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__insertionAdapterOfTFriend_1 = new EntityInsertionAdapter<TFriend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `friend` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__deletionAdapterOfTFriend = new EntityDeletionOrUpdateAdapter<TFriend>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `friend` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTFriend = new EntityDeletionOrUpdateAdapter<TFriend>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `friend` SET `userId` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TFriend value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM friend WHERE friend.userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM friend";
        return _query;
      }
    };
  }

  // Returns the SQLite row id of the new row. If the adapter throws, endTransaction runs without
  // the success mark and the insert is discarded.
  @Override
  public long insert(final TFriend item) {
    // Room's check that the caller is not inside a coroutine-based transaction, which this
    // blocking path cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTFriend.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts all items in one transaction and returns their row ids in list order. If any item
  // aborts on a conflict, the whole batch is rolled back.
  @Override
  public List<Long> insert(final List<TFriend> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTFriend.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TFriend> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the replacing adapter, so items whose userId is already stored overwrite their rows
      // instead of failing the batch.
      List<Long> _result = __insertionAdapterOfTFriend_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TFriend item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is 0 when no row has that userId.
      _total +=__deletionAdapterOfTFriend.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TFriend> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple sums the per-item counts. For example, deleting three items where one
      // userId is absent returns 2 if each of the other two matches one row.
      _total +=__deletionAdapterOfTFriend.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TFriend item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows matched by userId. An item whose userId is not stored changes
      // nothing and yields 0.
      _total +=__updateAdapterOfTFriend.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TFriend> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTFriend.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<TFriend> data) {
    // The outer transaction makes deleteAll and insert commit or roll back together, and the
    // nested transactions join it.
    __db.beginTransaction();
    try {
      // If the default method throws, setTransactionSuccessful is skipped and the table keeps the
      // rows it had before the call.
      FriendDao.super.updateAll(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByUserId(final long userId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens. It is released in finally only after
    // the transaction ends, so it never goes back to the shared slot while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, for example 0 for an unknown
      // userId.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The removed-row count is ignored because this method returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns the first matching row, or null when there is none. Only userId is mapped, so a
  // non-null result carries the same id that was passed in.
  @Override
  public TFriend selectByUserId(final long userId) {
    final String _sql = "SELECT * FROM friend WHERE friend.userId=?";
    // The second argument is the number of bind arguments. The pooled query must be released in
    // finally so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result set has no userId column, which keeps a schema mismatch from being
      // read silently.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final TFriend _result;
      if(_cursor.moveToFirst()) {
        _result = new TFriend();
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TFriend> selectAll() {
    final String _sql = "SELECT * FROM friend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // getCount sizes the list up front. An empty table yields an empty list, never null.
      final List<TFriend> _result = new ArrayList<TFriend>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TFriend _item;
        _item = new TFriend();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TFriend> selectAllValid() {
    // The NOT IN subquery drops every friend whose userId appears in blacklist, so the list may be
    // shorter than selectAll's.
    final String _sql = "SELECT * FROM friend WHERE friend.userId NOT IN(SELECT userId FROM blacklist)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final List<TFriend> _result = new ArrayList<TFriend>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TFriend _item;
        _item = new TFriend();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TFriend selectValidByUserId(final long userId) {
    // The LEFT JOIN keeps friends that have no blacklist match, and for those rows
    // blacklist.userId is NULL. A blacklisted id therefore returns null, just as an unknown id
    // does.
    final String _sql = "SELECT friend.* FROM friend LEFT JOIN blacklist ON friend.userId = blacklist.userId WHERE blacklist.userId IS NULL AND friend.userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Only the friend columns are selected, so both lookups resolve to the single userId column
      // and set the same value.
      final int _cursorIndexOfUserId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final TFriend _result;
      if(_cursor.moveToFirst()) {
        _result = new TFriend();
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId_1));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
