/*
 * Stores and reads group ids in the imgrouplist table through Room. The constructor compiles one
 * statement adapter per write pattern, and each write method runs its adapter inside its own
 * transaction. Reads either return the bare ids or join them with imgroup to build TIMGroup
 * objects. Every method except updateAll first asserts it is not inside a suspending transaction.
 * Read paths close their cursor and release their pooled query in finally blocks, so this cleanup
 * also happens when row mapping throws.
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

import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TIMGroupList;

import java.util.ArrayList;
import java.util.List;

public final class IMGroupListDao_Impl implements IMGroupListDao {
  private final RoomDatabase __db;

  /**
   * Used by both insert overloads. Under OR ABORT, a row that violates a constraint makes the
   * statement throw, and the surrounding transaction rolls back.
   */
  private final EntityInsertionAdapter<TIMGroupList> __insertionAdapterOfTIMGroupList;

  /**
   * Used only by addOrUpdateList. Under OR REPLACE, a conflicting row is deleted and the new one
   * inserted, so re-adding an existing id succeeds instead of aborting.
   */
  private final EntityInsertionAdapter<TIMGroupList> __insertionAdapterOfTIMGroupList_1;

  /**
   * Deletes by groupId, so any TIMGroupList carrying the same id removes the stored row.
   */
  private final EntityDeletionOrUpdateAdapter<TIMGroupList> __deletionAdapterOfTIMGroupList;

  private final EntityDeletionOrUpdateAdapter<TIMGroupList> __updateAdapterOfTIMGroupList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public IMGroupListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTIMGroupList = new EntityInsertionAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `imgrouplist` (`groupId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__insertionAdapterOfTIMGroupList_1 = new EntityInsertionAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `imgrouplist` (`groupId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__deletionAdapterOfTIMGroupList = new EntityDeletionOrUpdateAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `imgrouplist` WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__updateAdapterOfTIMGroupList = new EntityDeletionOrUpdateAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        // groupId is the only column and also the key, so the new value and the match use the same
        // id. For id 42 this runs SET groupId = 42 WHERE groupId = 42 and reports 1 if the row
        // exists, 0 otherwise.
        return "UPDATE OR ABORT `imgrouplist` SET `groupId` = ? WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        stmt.bindLong(1, value.getGroupId());
        stmt.bindLong(2, value.getGroupId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM imgrouplist";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TIMGroupList item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTIMGroupList.insertAndReturnId(item);
      // This is reached only if the insert did not throw. Otherwise endTransaction in finally
      // rolls the change back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TIMGroupList> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back one per item, in list order. The whole batch shares one transaction, so a
      // failure on any item also undoes the items inserted before it.
      List<Long> _result = __insertionAdapterOfTIMGroupList.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TIMGroupList> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTIMGroupList_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TIMGroupList item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of affected rows, which is 0 when no stored row has this
      // groupId.
      _total +=__deletionAdapterOfTIMGroupList.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TIMGroupList> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple returns the sum of affected rows over all items, so deleting three ids of
      // which one is absent gives 2.
      _total +=__deletionAdapterOfTIMGroupList.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TIMGroupList item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfTIMGroupList.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TIMGroupList> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns the count of items whose groupId already exists, because each update rewrites a
      // row to its own value.
      _total +=__updateAdapterOfTIMGroupList.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<TIMGroupList> list) {
    __db.beginTransaction();
    try {
      // Runs the interface's default updateAll inside one transaction, so all of its steps commit
      // or roll back together.
      IMGroupListDao.super.updateAll(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released after it ends.
    // Releasing in finally returns it for reuse even when the delete throws.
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

  @Override
  public List<TIMGroup> selectAllWithGroupInfo() {
    // Inner join: a list entry with no matching imgroup row is dropped.
    final String _sql = "SELECT imgroup.* FROM imgroup JOIN imgrouplist ON imgroup.groupId = imgrouplist.groupId";
    // The argument count is 0 because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false keeps the live cursor instead of copying it, which is why the cursor must be
    // closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      // Only the imgroup columns are selected, so both lookups resolve to its single groupId
      // column and set the same value.
      final int _cursorIndexOfGroupId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      // The list is presized to the row count so it does not grow during the loop.
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TIMGroup _item;
        _item = new TIMGroup();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final long _tmpGroupId_1;
        _tmpGroupId_1 = _cursor.getLong(_cursorIndexOfGroupId_1);
        _item.setGroupId(_tmpGroupId_1);
        final String _tmpImId;
        _tmpImId = _cursor.getString(_cursorIndexOfImId);
        _item.setImId(_tmpImId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.setGroupName(_tmpGroupName);
        final String _tmpGroupAvatar;
        _tmpGroupAvatar = _cursor.getString(_cursorIndexOfGroupAvatar);
        _item.setGroupAvatar(_tmpGroupAvatar);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the RoomSQLiteQuery pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TIMGroupList> selectAll() {
    final String _sql = "SELECT * FROM imgrouplist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each row yields one TIMGroupList with only its groupId set.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final List<TIMGroupList> _result = new ArrayList<TIMGroupList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TIMGroupList _item;
        _item = new TIMGroupList();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TIMGroup> selectBySearchName(final String searchKey) {
    // The LIKE pattern matches searchKey anywhere in the name, so "dev" matches "Android devs".
    // Because the WHERE tests imgroup.groupName, entries with no imgroup row have a NULL name and
    // drop out despite the LEFT JOIN.
    final String _sql = "SELECT * FROM imgrouplist LEFT JOIN imgroup ON imgrouplist.groupId = imgroup.groupId WHERE imgroup.groupName LIKE '%'||?||'%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (searchKey == null) {
      // A null key binds NULL, and LIKE against NULL matches nothing, so the result is empty.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      // SELECT * returns a groupId column from each table. Both lookups resolve to one of them,
      // and the join condition makes the two values equal on every returned row.
      final int _cursorIndexOfGroupId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TIMGroup _item;
        _item = new TIMGroup();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final long _tmpGroupId_1;
        _tmpGroupId_1 = _cursor.getLong(_cursorIndexOfGroupId_1);
        _item.setGroupId(_tmpGroupId_1);
        final String _tmpImId;
        _tmpImId = _cursor.getString(_cursorIndexOfImId);
        _item.setImId(_tmpImId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.setGroupName(_tmpGroupName);
        final String _tmpGroupAvatar;
        _tmpGroupAvatar = _cursor.getString(_cursorIndexOfGroupAvatar);
        _item.setGroupAvatar(_tmpGroupAvatar);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
