/*
 * Maps TNotify objects to rows of the notify table and back. Every write opens its own transaction
 * on the shared RoomDatabase, so each call is atomic and joins any transaction the caller already
 * holds. Inserts and updates bind fields through bindAll in column order, and every row-returning
 * query goes through query. The methods that take a list of types build an IN clause with one
 * placeholder per type at call time, so the statement text changes with the list length.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the `notify` table, in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotifyDao_Impl implements NotifyDao {
  private final RoomDatabase __db;

  // INSERT OR ABORT: inserting an id that already exists throws, and nothing is written.
  private final EntityInsertionAdapter<TNotify> __insertionAdapterOfTNotify;

  // INSERT OR REPLACE, used only by addOrUpdateList: a row with the same id is deleted and the new
  // one is written in its place.
  private final EntityInsertionAdapter<TNotify> __insertionAdapterOfTNotify_1;

  private final EntityDeletionOrUpdateAdapter<TNotify> __deletionAdapterOfTNotify;

  private final EntityDeletionOrUpdateAdapter<TNotify> __updateAdapterOfTNotify;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public NotifyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTNotify = new EntityInsertionAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns the next autoincrement
        // id; a TNotify with id 0 gets a fresh id, and one with id 5 is stored as 5.
        return "INSERT OR ABORT INTO `notify` (`id`,`type`,`time`,`data`,`isRead`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        bindAll(stmt, value);
      }
    };
    this.__insertionAdapterOfTNotify_1 = new EntityInsertionAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `notify` (`id`,`type`,`time`,`data`,`isRead`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        bindAll(stmt, value);
      }
    };
    this.__deletionAdapterOfTNotify = new EntityDeletionOrUpdateAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `notify` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        // Only the key is bound; the item's other fields play no part in the delete.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTNotify = new EntityDeletionOrUpdateAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `notify` SET `id` = ?,`type` = ?,`time` = ?,`data` = ?,`isRead` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        bindAll(stmt, value);
        // Placeholder 6 is the WHERE id; the SET also writes the same id back, so an update never
        // moves a row.
        stmt.bindLong(6, value.getId());
      }
    };
    // Compiled once and shared; deleteById acquires it and must release it.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notify WHERE id = ?";
        return _query;
      }
    };
  }

  private static void bindAll(SupportSQLiteStatement stmt, TNotify value) {
    // Indexes 1 to 5 follow the column list id, type, time, data, isRead, which both insert
    // queries and the update share.
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getType());
    stmt.bindLong(3, value.getTime());
    if (value.getData() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getData());
    }
    final int _tmp;
    // isRead is stored as 1 or 0; query reads any nonzero value back as true.
    _tmp = value.isRead() ? 1 : 0;
    stmt.bindLong(5, _tmp);
  }

  @Override
  public long insert(final TNotify item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; on a conflict the insert throws, setTransactionSuccessful is
      // skipped, and endTransaction rolls back.
      final long _result = __insertionAdapterOfTNotify.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TNotify> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in one transaction, so one conflict leaves none of them written; the ids come
      // back in item order.
      final List<Long> _result = __insertionAdapterOfTNotify.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TNotify> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Replacing keeps the given id, so the returned ids equal the input ids except for items
      // with id 0.
      final List<Long> _result = __insertionAdapterOfTNotify_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TNotify item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is 0 when no row has the id.
      _total +=__deletionAdapterOfTNotify.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TNotify> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the rows removed across the list.
      _total +=__deletionAdapterOfTNotify.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TNotify item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // 0 means no row had the item's id; nothing is inserted in that case.
      _total +=__updateAdapterOfTNotify.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TNotify> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTNotify.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction starts; the statement goes back to the shared slot
    // only after endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public TNotify selectById(final long id) {
    // id is the primary key, so at most one row comes back; the result is null when none does.
    final String _sql = "SELECT * FROM notify WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final List<TNotify> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<TNotify> selectByTypesPage(final List<Integer> types, final long lastId, final int size) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notify WHERE type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Keyset paging, newest first: only rows whose id is below lastId, and at most size of them.
    // For types [1, 2], lastId 100 and size 20, the SQL ends in IN (?,?) AND id < ? ORDER BY id
    // DESC LIMIT ? and binds 1, 2, 100, 20.
    _stringBuilder.append(") AND id < ? ORDER BY id DESC LIMIT ?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // bindTypes fills indexes 1 to n and returns n + 1, the slot for lastId.
    int _argIndex = bindTypes(_statement, types);
    _statement.bindLong(_argIndex, lastId);
    // The limit comes after lastId, at index n + 2; for example 4 for two types.
    _argIndex = 2 + _inputSize;
    _statement.bindLong(_argIndex, size);
    return query(_statement);
  }

  @Override
  public TNotify selectLastByTypes(final List<Integer> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notify WHERE type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Returns the matching row with the highest id, or null when none matches.
    _stringBuilder.append(") ORDER BY id DESC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // Only the type placeholders exist here, so the argument count is n.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    bindTypes(_statement, types);
    final List<TNotify> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public int markNotifyReadedByTypes(final List<Integer> types) {
    // The count includes matching rows that were already read, since the UPDATE does not filter on
    // isRead.
    return executeByTypes("UPDATE notify SET isRead = 1 WHERE type IN (", types);
  }

  @Override
  public int getUnreadNotifyCountByTypes(final List<Integer> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT count(*) FROM notify WHERE type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND isRead = 0");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    bindTypes(_statement, types);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always returns one row; the 0 fallback only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteNotifyByTypes(final List<Integer> types) {
    return executeByTypes("DELETE FROM notify WHERE type IN (", types);
  }

  /**
   * Binds the types from index 1 on and returns the next free index.
   */
  private static int bindTypes(final RoomSQLiteQuery _statement, final List<Integer> types) {
    int _argIndex = 1;
    for (Integer _item : types) {
      // A null type binds NULL, which matches no row, since type is NOT NULL and NULL IN (...) is
      // never true.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return _argIndex;
  }

  private int executeByTypes(final String _prefix, final List<Integer> types) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(_prefix);
    StringUtil.appendPlaceholders(_stringBuilder, types.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call because the number of placeholders depends on the list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : types) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The transaction wraps only the execution; compiling and binding happen before it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  private List<TNotify> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name and a missing one throws, so the column order of SELECT * does
      // not matter.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      // Sized to the row count up front; an empty result gives an empty list, never null.
      final List<TNotify> _result = new ArrayList<TNotify>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TNotify _item;
        _item = new TNotify();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        final String _tmpData;
        // A NULL data column stays null on the entity rather than becoming an empty string.
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item.setData(_tmpData);
        _item.setRead(_cursor.getInt(_cursorIndexOfIsRead) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
