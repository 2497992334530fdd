/*
 * Implements UserExtendInfoDao with Room for the userExtendInfo table, where every write and read
 * is keyed by userId. The constructor builds four statement adapters that share one column order:
 * userId, province, city, hometown, attributes, tags. Each write method runs one adapter inside
 * its own transaction and commits only if the adapter returns without throwing. The two reads bind
 * userId values into pooled queries and copy each cursor row into a new TUserExtendInfo. The
 * attributes and tags columns map to the attributesDB and tagsDB properties.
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

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class UserExtendInfoDao_Impl implements UserExtendInfoDao {
  /**
   * Database that owns every adapter and query here; all transactions and cursors are opened on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Plain insert adapter. With OR ABORT a conflicting row makes the statement fail, so insert()
   * throws instead of overwriting.
   */
  private final EntityInsertionAdapter<TUserExtendInfo> __insertionAdapterOfTUserExtendInfo;

  /**
   * Insert adapter with OR REPLACE, used only by addOrUpdateList. A conflicting row is removed and
   * the new values are written in its place.
   */
  private final EntityInsertionAdapter<TUserExtendInfo> __insertionAdapterOfTUserExtendInfo_1;

  /**
   * Deletes by userId alone, so the other fields of the passed item do not need to match the
   * stored row.
   */
  private final EntityDeletionOrUpdateAdapter<TUserExtendInfo> __deletionAdapterOfTUserExtendInfo;

  /**
   * Rewrites every column of the row whose userId matches the item's userId.
   */
  private final EntityDeletionOrUpdateAdapter<TUserExtendInfo> __updateAdapterOfTUserExtendInfo;

  public UserExtendInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTUserExtendInfo = new EntityInsertionAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `userExtendInfo` (`userId`,`province`,`city`,`hometown`,`attributes`,`tags`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        // Indices 1 to 6 follow the column list in the query text. Reordering either one without
        // the other would write values into the wrong columns.
        stmt.bindLong(1, value.getUserId());
        // Null strings go through bindNull because the Android statement rejects a null argument
        // to bindString. The same pattern holds for each nullable column below.
        if (value.getProvince() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getHometown() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHometown());
        }
        if (value.getAttributesDB() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAttributesDB());
        }
        if (value.getTagsDB() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTagsDB());
        }
      }
    };
    this.__insertionAdapterOfTUserExtendInfo_1 = new EntityInsertionAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `userExtendInfo` (`userId`,`province`,`city`,`hometown`,`attributes`,`tags`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        // Binding is identical to the abort adapter and only the conflict clause differs, so a
        // column change must be made in both.
        stmt.bindLong(1, value.getUserId());
        if (value.getProvince() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getHometown() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHometown());
        }
        if (value.getAttributesDB() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAttributesDB());
        }
        if (value.getTagsDB() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTagsDB());
        }
      }
    };
    this.__deletionAdapterOfTUserExtendInfo = new EntityDeletionOrUpdateAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `userExtendInfo` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTUserExtendInfo = new EntityDeletionOrUpdateAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `userExtendInfo` SET `userId` = ?,`province` = ?,`city` = ?,`hometown` = ?,`attributes` = ?,`tags` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getProvince() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getHometown() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHometown());
        }
        if (value.getAttributesDB() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAttributesDB());
        }
        if (value.getTagsDB() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTagsDB());
        }
        // The seventh slot fills the WHERE clause with the same userId used in the SET at slot 1,
        // so an update never moves a row to a different userId. An item whose userId has no row
        // changes nothing.
        stmt.bindLong(7, value.getUserId());
      }
    };
  }

  @Override
  public long insert(final TUserExtendInfo item) {
    // Room check that fails fast if this blocking call is made inside a suspending transaction.
    // Every method here runs it before opening its transaction or query.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row's SQLite rowid. If the statement aborts, the exception skips
      // setTransactionSuccessful.
      long _result = __insertionAdapterOfTUserExtendInfo.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ending without the success mark rolls the transaction back, so any exception above leaves
      // the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TUserExtendInfo> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one rowid per item in input order. The whole list is one transaction, so a
      // conflict on any item also undoes the rows inserted before it.
      List<Long> _result = __insertionAdapterOfTUserExtendInfo.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TUserExtendInfo> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With REPLACE, an item whose key already exists overwrites the stored row instead of
      // failing, so the list can mix new and existing users. Each returned id is the rowid of the
      // row as written.
      List<Long> _result = __insertionAdapterOfTUserExtendInfo_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TUserExtendInfo item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows the DELETE affected: 1 when the userId exists, 0 when it
      // does not.
      _total += __deletionAdapterOfTUserExtendInfo.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TUserExtendInfo> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple sums the affected counts. Deleting items with userIds 5, 5 and 9, where
      // both users exist, returns 2, because the second 5 finds nothing left.
      _total += __deletionAdapterOfTUserExtendInfo.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TUserExtendInfo item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns 1 if a row with the item's userId was rewritten and 0 otherwise. No row is created
      // for a missing userId.
      _total += __updateAdapterOfTUserExtendInfo.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TUserExtendInfo> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Items are updated one by one in a single transaction and their counts are summed. A
      // failure on any item rolls back all of them.
      _total += __updateAdapterOfTUserExtendInfo.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TUserExtendInfo selectByUserId(final long userId) {
    final String _sql = "SELECT * FROM userExtendInfo WHERE userId = ?";
    // Acquired statements come from a shared pool and must be released, which the finally block
    // does after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before any reading. A missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfHometown = CursorUtil.getColumnIndexOrThrow(_cursor, "hometown");
      final int _cursorIndexOfAttributesDB = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfTagsDB = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final TUserExtendInfo _result;
      // Only the first row is read. With no matching row the method returns null, not an empty
      // object.
      if (_cursor.moveToFirst()) {
        _result = new TUserExtendInfo();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _result.setProvince(_tmpProvince);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _result.setCity(_tmpCity);
        final String _tmpHometown;
        _tmpHometown = _cursor.getString(_cursorIndexOfHometown);
        _result.setHometown(_tmpHometown);
        final String _tmpAttributesDB;
        _tmpAttributesDB = _cursor.getString(_cursorIndexOfAttributesDB);
        _result.setAttributesDB(_tmpAttributesDB);
        final String _tmpTagsDB;
        _tmpTagsDB = _cursor.getString(_cursorIndexOfTagsDB);
        _result.setTagsDB(_tmpTagsDB);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TUserExtendInfo> selectByUserIds(final List<Long> userIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // The IN list is built at call time because the number of ids is only known here.
    _stringBuilder.append(" FROM userExtendInfo WHERE userExtendInfo.userId  IN(");
    final int _inputSize = userIds.size();
    // Appends one ? per id, separated by commas. For example, three ids give IN(?,?,?) and three
    // bind slots, matching _argCount.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : userIds) {
      // A null id is bound as SQL NULL, which matches no row inside IN. It takes up a slot but
      // never adds a result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfHometown = CursorUtil.getColumnIndexOrThrow(_cursor, "hometown");
      final int _cursorIndexOfAttributesDB = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfTagsDB = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      // Rows come back in the database's order, not in the order of userIds. A repeated id does
      // not repeat its row, and ids with no row are simply absent.
      final List<TUserExtendInfo> _result = new ArrayList<TUserExtendInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TUserExtendInfo _item_1;
        _item_1 = new TUserExtendInfo();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item_1.setUserId(_tmpUserId);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item_1.setProvince(_tmpProvince);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item_1.setCity(_tmpCity);
        final String _tmpHometown;
        _tmpHometown = _cursor.getString(_cursorIndexOfHometown);
        _item_1.setHometown(_tmpHometown);
        final String _tmpAttributesDB;
        _tmpAttributesDB = _cursor.getString(_cursorIndexOfAttributesDB);
        _item_1.setAttributesDB(_tmpAttributesDB);
        final String _tmpTagsDB;
        _tmpTagsDB = _cursor.getString(_cursorIndexOfTagsDB);
        _item_1.setTagsDB(_tmpTagsDB);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
