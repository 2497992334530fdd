/*
 * Implements RecordDao on a RoomDatabase by pairing each operation with a prebuilt SQL statement:
 * two insertion adapters (abort or replace on conflict), a delete adapter and an update adapter
 * keyed by id, a shared delete-by-id statement and a pooled select query. Every method first
 * asserts it is not inside a suspending transaction, and each write runs in its own transaction
 * that is marked successful only after the statement returns, so an exception rolls the write back
 * in endTransaction. The bind methods map TRecord getters to columns by position, and selectByUrl
 * reverses that mapping through the setters.
 */
package com.evdarex.datacenter.services.download.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.services.download.db.entity.TRecord;

import java.util.List;

@SuppressWarnings("unchecked")
public final class RecordDao_Impl implements RecordDao {
  private final RoomDatabase __db;

  /**
   * Used by both insert methods; a key conflict aborts the statement and throws instead of
   * overwriting.
   */
  private final EntityInsertionAdapter<TRecord> __insertionAdapterOfTRecord;

  /**
   * Used by addOrUpdateList; a row with a conflicting key is replaced, which is what gives the
   * method its add-or-update behaviour.
   */
  private final EntityInsertionAdapter<TRecord> __insertionAdapterOfTRecord_1;

  /**
   * Matches rows by id alone, so the other fields of the passed record do not affect which row is
   * deleted.
   */
  private final EntityDeletionOrUpdateAdapter<TRecord> __deletionAdapterOfTRecord;

  private final EntityDeletionOrUpdateAdapter<TRecord> __updateAdapterOfTRecord;

  /**
   * One compiled statement reused across deleteById calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public RecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTRecord = new EntityInsertionAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, so records not yet stored get their key
        // from the table instead of being written with id 0.
        return "INSERT OR ABORT INTO `record` (`id`,`url`,`path`,`time`,`contentType`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so null strings are bound explicitly as SQL NULL.
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        stmt.bindLong(4, value.getTime());
        stmt.bindLong(5, value.getContentType());
      }
    };
    this.__insertionAdapterOfTRecord_1 = new EntityInsertionAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `record` (`id`,`url`,`path`,`time`,`contentType`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        stmt.bindLong(4, value.getTime());
        stmt.bindLong(5, value.getContentType());
      }
    };
    this.__deletionAdapterOfTRecord = new EntityDeletionOrUpdateAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTRecord = new EntityDeletionOrUpdateAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including id, and the row is located by the id bound a second
        // time at parameter 6.
        return "UPDATE OR ABORT `record` SET `id` = ?,`url` = ?,`path` = ?,`time` = ?,`contentType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        stmt.bindLong(4, value.getTime());
        stmt.bindLong(5, value.getContentType());
        // Binding the same id as the WHERE value means the row is found by its current id; a
        // record whose id matches no row updates nothing and yields 0.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM record WHERE record.id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TRecord item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; on a conflict the throw skips setTransactionSuccessful, so
      // endTransaction rolls back.
      long _result = __insertionAdapterOfTRecord.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TRecord> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a conflict on any item rolls back all of them;
      // ids come back in the order of the items.
      List<Long> _result = __insertionAdapterOfTRecord.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TRecord> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With REPLACE, a conflicting item removes the old row before inserting, so the list still
      // completes and every item gets a row id.
      List<Long> _result = __insertionAdapterOfTRecord_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TRecord item) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, 0 when the id is absent and 1 when it matches.
      _total +=__deletionAdapterOfTRecord.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TRecord> items) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple sums the per-item counts, so deleting three records of which one is absent
      // returns 2.
      _total +=__deletionAdapterOfTRecord.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TRecord item) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A return of 0 means no row had the record's id.
      _total +=__updateAdapterOfTRecord.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TRecord> items) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTRecord.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The acquired statement must be given back; the release in the finally block does so even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, 0 for an unknown id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public TRecord selectByUrl(final String url) {
    // With url == ?, a NULL binding compares as unknown in SQL and matches no row, so a null url
    // always yields null.
    final String _sql = "SELECT * FROM record WHERE url == ?";
    // Pooled query sized for one argument; it is released in the finally block after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, so rows are read straight from the query result.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is missing, so a schema without these columns fails here
      // instead of reading wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final TRecord _result;
      // Only the first row is mapped; if several rows share the url, the others are ignored.
      if(_cursor.moveToFirst()) {
        _result = new TRecord();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.setUrl(_tmpUrl);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _result.setPath(_tmpPath);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        _result.setContentType(_tmpContentType);
      } else {
        // No matching row gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object returns to the pool, on both the success and
      // the exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
