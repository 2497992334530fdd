/*
 * Reads and writes rows of the userDressInfo table as TUserDressInfo objects over one
 * RoomDatabase. The constructor builds four statement adapters once: two inserts that differ only
 * in conflict handling, a delete keyed on id, and an update keyed on id. Each write method wraps a
 * single adapter call in its own transaction, which commits only if that call returns normally;
 * otherwise endTransaction in the finally block rolls it back. The one read maps every row
 * matching a user and dress type into a new list.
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

import com.evdarex.datacenter.db.entity.TUserDressInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDressInfoDao_Impl implements UserDressInfoDao {
  // Every method runs its transactions and statements on this database, and the constructor binds
  // all four adapters to it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TUserDressInfo> __insertionAdapterOfTUserDressInfo;

  private final EntityInsertionAdapter<TUserDressInfo> __insertionAdapterOfTUserDressInfoReplace;

  private final EntityDeletionOrUpdateAdapter<TUserDressInfo> __deletionAdapterOfTUserDressInfo;

  private final EntityDeletionOrUpdateAdapter<TUserDressInfo> __updateAdapterOfTUserDressInfo;

  public UserDressInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Both insert methods use this adapter; ABORT makes a constraint conflict, such as a duplicate
    // id, throw instead of changing the table.
    this.__insertionAdapterOfTUserDressInfo = new EntityInsertionAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved entity gets a fresh rowid from SQLite
        // when id is the integer primary key; any nonzero id is written as given.
        return "INSERT OR ABORT INTO `userDressInfo` (`id`,`userId`,`dressType`,`dressId`,`dressEndTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        stmt.bindLong(4, value.getDressId());
        stmt.bindLong(5, value.getDressEndTime());
      }
    };
    // Only addOrUpdateList uses this adapter; REPLACE deletes any row that conflicts with the new
    // one before inserting, so an entity with an existing id overwrites that row.
    this.__insertionAdapterOfTUserDressInfoReplace = new EntityInsertionAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `userDressInfo` (`id`,`userId`,`dressType`,`dressId`,`dressEndTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        stmt.bindLong(4, value.getDressId());
        stmt.bindLong(5, value.getDressEndTime());
      }
    };
    // Rows are matched on id alone, so the other fields of the passed entity play no part in which
    // row is deleted.
    this.__deletionAdapterOfTUserDressInfo = new EntityDeletionOrUpdateAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `userDressInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The id is bound twice from getId(), into SET and into WHERE, so the row is found by its id
    // and the id itself never changes; an id that matches no row updates nothing.
    this.__updateAdapterOfTUserDressInfo = new EntityDeletionOrUpdateAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `userDressInfo` SET `id` = ?,`userId` = ?,`dressType` = ?,`dressId` = ?,`dressEndTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        stmt.bindLong(4, value.getDressId());
        stmt.bindLong(5, value.getDressEndTime());
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public long insert(final TUserDressInfo entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row's rowid; on a conflict the call throws, setTransactionSuccessful is
      // skipped and the insert is rolled back.
      long _result = __insertionAdapterOfTUserDressInfo.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TUserDressInfo> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts in list order and returns one rowid per entity in that order; if any element
      // fails, the whole batch is rolled back, including rows already inserted.
      List<Long> _result = __insertionAdapterOfTUserDressInfo.insertAndReturnIdsList(entityList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TUserDressInfo> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same batch behaviour as insert(List), except that a conflict replaces the old row; for
      // example, an entity with id 5 where row 5 exists yields 5 and the old row is gone.
      List<Long> _result = __insertionAdapterOfTUserDressInfoReplace.insertAndReturnIdsList(entityList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TUserDressInfo entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows the DELETE changed: 0 when no row has that id, otherwise
      // 1.
      _total +=__deletionAdapterOfTUserDressInfo.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TUserDressInfo> entityList) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple deletes once per entity and sums the counts, so the same id listed twice
      // adds 1 and then 0.
      _total +=__deletionAdapterOfTUserDressInfo.handleMultiple(entityList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TUserDressInfo entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives 1 when a row with the entity's id existed and 0 when none did.
      _total +=__updateAdapterOfTUserDressInfo.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TUserDressInfo> entityList) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTUserDressInfo.handleMultiple(entityList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TUserDressInfo> selectByUserIdAndDressType(final long userId, final int dressType) {
    final String _sql = "SELECT * FROM userDressInfo WHERE userDressInfo.userId = ? AND userDressInfo.dressType = ?";
    // Takes a pooled statement with two argument slots; release in the finally block returns it to
    // the pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, dressType);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly, without copying the cursor and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDressType = CursorUtil.getColumnIndexOrThrow(_cursor, "dressType");
      final int _cursorIndexOfDressId = CursorUtil.getColumnIndexOrThrow(_cursor, "dressId");
      final int _cursorIndexOfDressEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dressEndTime");
      // Sized by row count; when nothing matches, the loop never runs and an empty list is
      // returned, not null.
      final List<TUserDressInfo> _result = new ArrayList<TUserDressInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TUserDressInfo _item;
        _item = new TUserDressInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final int _tmpDressType;
        _tmpDressType = _cursor.getInt(_cursorIndexOfDressType);
        _item.setDressType(_tmpDressType);
        final long _tmpDressId;
        _tmpDressId = _cursor.getLong(_cursorIndexOfDressId);
        _item.setDressId(_tmpDressId);
        final long _tmpDressEndTime;
        _tmpDressEndTime = _cursor.getLong(_cursorIndexOfDressEndTime);
        _item.setDressEndTime(_tmpDressEndTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
