/*
 * Implements ChannelFriendDao over Room for the channel_friend table, reading and writing each row
 * through its userId column. The constructor builds one adapter per kind of write (abort-insert,
 * replace-insert, delete, update) plus a shared DELETE-all statement. Each write method runs its
 * adapter inside a transaction: it commits only when setTransactionSuccessful is reached, and
 * otherwise endTransaction in the finally block rolls it back. Reads acquire a pooled query and
 * run it through DBUtil. They map each row's userId onto a fresh TChannelFriend, then close the
 * cursor and release the query.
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

import com.evdarex.datacenter.db.entity.TChannelFriend;

import java.util.ArrayList;
import java.util.List;

public final class ChannelFriendDao_Impl implements ChannelFriendDao {
  private final RoomDatabase __db;

  /**
   * Abort variant behind both insert overloads. A clashing userId makes the statement throw, which
   * skips setTransactionSuccessful and rolls the transaction back.
   */
  private final EntityInsertionAdapter<TChannelFriend> __insertionAdapterOfTChannelFriend;

  /**
   * Replace variant used only by addOrUpdateList, so a row clashing on userId is overwritten
   * instead of failing the batch.
   */
  private final EntityInsertionAdapter<TChannelFriend> __insertionAdapterOfTChannelFriend_1;

  private final EntityDeletionOrUpdateAdapter<TChannelFriend> __deletionAdapterOfTChannelFriend;

  /**
   * Binds userId to both the SET and the WHERE slot, so the row is rewritten with its own value.
   * The count it returns only tells whether a matching row existed.
   */
  private final EntityDeletionOrUpdateAdapter<TChannelFriend> __updateAdapterOfTChannelFriend;

  /**
   * Compiled once and reused by every deleteAll call, so each acquire must be paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChannelFriendDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTChannelFriend = new EntityInsertionAdapter<TChannelFriend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `channel_friend` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TChannelFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__insertionAdapterOfTChannelFriend_1 = new EntityInsertionAdapter<TChannelFriend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `channel_friend` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TChannelFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__deletionAdapterOfTChannelFriend = new EntityDeletionOrUpdateAdapter<TChannelFriend>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `channel_friend` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TChannelFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTChannelFriend = new EntityDeletionOrUpdateAdapter<TChannelFriend>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `channel_friend` SET `userId` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TChannelFriend value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel_friend";
        return _query;
      }
    };
  }

  /**
   * Returns the SQLite row id of the new row, or propagates the constraint exception after the
   * rollback.
   */
  @Override
  public long insert(final TChannelFriend item) {
    // Room throws here if the caller is inside a suspending transaction, which these blocking
    // calls may not run in.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTChannelFriend.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns ids in the same order as items. One failing row rolls back the whole batch, so either
   * every item is stored or none is.
   */
  @Override
  public List<Long> insert(final List<TChannelFriend> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTChannelFriend.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same batch shape as insert, but an existing userId is replaced rather than aborting the
   * transaction.
   */
  @Override
  public List<Long> addOrUpdateList(final List<TChannelFriend> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTChannelFriend_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows deleted for the item's userId, 0 when none match.
   */
  @Override
  public int delete(final TChannelFriend item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__deletionAdapterOfTChannelFriend.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the delete once per item and sums the counts, e.g. three items of which
   * two exist give 2.
   */
  @Override
  public int delete(final List<TChannelFriend> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__deletionAdapterOfTChannelFriend.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * With userId as the only bound column, an item for userId 7 returns 1 if that row exists and 0
   * if it does not.
   */
  @Override
  public int update(final TChannelFriend item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfTChannelFriend.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TChannelFriend> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfTChannelFriend.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<TChannelFriend> data) {
    // The outer transaction makes deleteAll and insert commit or roll back together, and the
    // nested transactions join it.
    __db.beginTransaction();
    try {
      // Runs the interface's default body, so its calls happen inside the transaction opened just
      // above.
      ChannelFriendDao.super.updateAll(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction, so the shared statement
    // is handed back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the friend only if it exists and is not blacklisted. For userId 5 stored in both
   * tables, the join fills blacklist.userId with 5, the IS NULL filter drops the row and the
   * method returns null, as it does for an absent userId.
   */
  @Override
  public TChannelFriend selectValidByUserId(final long userId) {
    final String _sql = "SELECT channel_friend.* FROM channel_friend LEFT JOIN blacklist ON channel_friend.userId = blacklist.userId WHERE blacklist.userId IS NULL AND channel_friend.userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // false reads straight from the database cursor without copying it, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the channel_friend columns are selected, so both lookups resolve to the single userId
      // column and set the same value.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final TChannelFriend _result;
      if(_cursor.moveToFirst()) {
        _result = new TChannelFriend();
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId_1));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor close and query release run on every path, including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every row with no blacklist filter; an empty table yields an empty list, not null.
   */
  @Override
  public List<TChannelFriend> selectAll() {
    final String _sql = "SELECT * FROM channel_friend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Sizing the list from getCount avoids regrowth while rows are appended.
      final List<TChannelFriend> _result = new ArrayList<TChannelFriend>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TChannelFriend _item;
        _item = new TChannelFriend();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
