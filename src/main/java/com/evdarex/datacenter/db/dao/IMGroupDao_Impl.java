/*
 * Implements the IM group DAO against the imgroup table, whose rows hold a numeric groupId and
 * three text columns that may be NULL: imId, group name and avatar. The constructor builds the
 * insert, update and delete adapters, and the insert and update adapters bind the columns in the
 * same order, storing null strings as SQL NULL. Write methods run these adapters inside a
 * transaction that commits only if no exception escapes. Single-row reads return the first match
 * or null. List reads expand an IN clause to one placeholder per argument before binding. Every
 * read closes its cursor and returns its pooled query in a finally block.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMGroupDao_Impl implements IMGroupDao {
  private final RoomDatabase __db;

  // Aborting insert: a row that violates a uniqueness constraint makes the statement throw and
  // leaves the stored row untouched.
  private final EntityInsertionAdapter<TIMGroup> __insertionAdapterOfTIMGroup;

  // Replacing insert used by addOrUpdateList: a conflicting row is removed first, so the stored
  // group takes all four new values, including nulls.
  private final EntityInsertionAdapter<TIMGroup> __insertionAdapterOfTIMGroup_1;

  private final EntityDeletionOrUpdateAdapter<TIMGroup> __deletionAdapterOfTIMGroup;

  private final EntityDeletionOrUpdateAdapter<TIMGroup> __updateAdapterOfTIMGroup;

  public IMGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTIMGroup = new EntityInsertionAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `imgroup` (`groupId`,`imId`,`groupName`,`groupAvatar`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        // Bind positions must match the column list in createQuery: 1 groupId, 2 imId, 3
        // groupName, 4 groupAvatar.
        stmt.bindLong(1, value.getGroupId());
        // Each string is checked for null because bindString rejects null. bindNull stores SQL
        // NULL instead.
        if (value.getImId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        if (value.getGroupAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupAvatar());
        }
      }
    };
    this.__insertionAdapterOfTIMGroup_1 = new EntityInsertionAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `imgroup` (`groupId`,`imId`,`groupName`,`groupAvatar`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        stmt.bindLong(1, value.getGroupId());
        if (value.getImId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        if (value.getGroupAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupAvatar());
        }
      }
    };
    this.__deletionAdapterOfTIMGroup = new EntityDeletionOrUpdateAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on groupId only, so an entity needs just its groupId set to remove the
        // row.
        return "DELETE FROM `imgroup` WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__updateAdapterOfTIMGroup = new EntityDeletionOrUpdateAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten, so a null field on the entity clears the stored value
        // instead of leaving it as it was.
        return "UPDATE OR ABORT `imgroup` SET `groupId` = ?,`imId` = ?,`groupName` = ?,`groupAvatar` = ? WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        stmt.bindLong(1, value.getGroupId());
        if (value.getImId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        if (value.getGroupAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupAvatar());
        }
        // The fifth placeholder feeds the WHERE clause with the same groupId, so the row is found
        // by its current groupId and that key is not changed.
        stmt.bindLong(5, value.getGroupId());
      }
    };
  }

  // Returns the new row id. When the adapter throws, endTransaction runs in finally without the
  // success mark, so a failed insert leaves nothing behind.
  @Override
  public long insert(final TIMGroup item) {
    // Room's check that the caller is not inside a coroutine-based transaction, which this
    // blocking path cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTIMGroup.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TIMGroup> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the same order as the items. One conflicting item rolls back the whole
      // batch.
      List<Long> _result = __insertionAdapterOfTIMGroup.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TIMGroup> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Replacing insert: the returned ids follow item order, and a replaced group gets the id of
      // its rewritten row.
      List<Long> _result = __insertionAdapterOfTIMGroup_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TIMGroup item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTIMGroup.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TIMGroup> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The total is the sum of the per-item deletions, and items whose groupId is absent add 0.
      _total +=__deletionAdapterOfTIMGroup.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TIMGroup item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows whose groupId matches the item's, or 0 when there is none.
      _total +=__updateAdapterOfTIMGroup.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TIMGroup> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The items are updated one after another in a single transaction. Two stored items and one
      // unknown item give 2 if each stored groupId matches one row.
      _total +=__updateAdapterOfTIMGroup.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Reads all four columns of the first row with this groupId, or returns null when none matches.
  @Override
  public TIMGroup selectByGroupId(final long groupId) {
    final String _sql = "SELECT * FROM imgroup WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once per query, not once per row, and the lookup throws if a
      // column is missing.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      final TIMGroup _result;
      if(_cursor.moveToFirst()) {
        _result = new TIMGroup();
        _result.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
        // getString returns null for a NULL column, so null fields come back as null.
        _result.setImId(_cursor.getString(_cursorIndexOfImId));
        _result.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
        _result.setGroupAvatar(_cursor.getString(_cursorIndexOfGroupAvatar));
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
  public TIMGroup selectByIMId(final String imId) {
    final String _sql = "SELECT * FROM imgroup WHERE imId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null imId is bound as NULL. Because imId = NULL is never true in SQL, no row matches and
    // the method returns null.
    if (imId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      final TIMGroup _result;
      // If several groups share the imId, only the first row the cursor returns is used.
      if(_cursor.moveToFirst()) {
        _result = new TIMGroup();
        _result.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
        _result.setImId(_cursor.getString(_cursorIndexOfImId));
        _result.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
        _result.setGroupAvatar(_cursor.getString(_cursorIndexOfGroupAvatar));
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
  public List<TIMGroup> selectByGroupIds(final List<Long> groupIds) {
    // The SQL is built on each call because the length of the IN list depends on the argument.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM imgroup WHERE imgroup.groupId  IN(");
    final int _inputSize = groupIds.size();
    // Appends one comma-separated placeholder per id. For example, three ids give IN(?,?,?) and an
    // _argCount of 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The bind index starts at 1 and advances once per element, so every placeholder gets a value.
    // A null id binds NULL and matches no row.
    for (Long _item : groupIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      // Rows come back in SQLite's order, not the order of groupIds. An id with no row is simply
      // absent, and a repeated id does not repeat its row.
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TIMGroup _item_1;
        _item_1 = new TIMGroup();
        _item_1.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
        _item_1.setImId(_cursor.getString(_cursorIndexOfImId));
        _item_1.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
        _item_1.setGroupAvatar(_cursor.getString(_cursorIndexOfGroupAvatar));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TIMGroup> selectByIMIds(final List<String> imIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // Builds the IN list the same way as selectByGroupIds, but on the text imId column.
    _stringBuilder.append(" FROM imgroup WHERE imgroup.imId  IN (");
    final int _inputSize = imIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element binds NULL and matches no row, while the other elements still select their
    // groups.
    for (String _item : imIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      // Several groups that share one imId all appear, while a repeated entry in imIds does not
      // repeat a row.
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TIMGroup _item_1;
        _item_1 = new TIMGroup();
        _item_1.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
        _item_1.setImId(_cursor.getString(_cursorIndexOfImId));
        _item_1.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
        _item_1.setGroupAvatar(_cursor.getString(_cursorIndexOfGroupAvatar));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
