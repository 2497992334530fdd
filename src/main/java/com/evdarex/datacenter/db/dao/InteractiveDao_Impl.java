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

import com.evdarex.datacenter.db.entity.TInteractive;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the `interactive` table. Every write runs in its own transaction,
 * and every method blocks the calling thread, so none may run inside a suspending transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InteractiveDao_Impl implements InteractiveDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TInteractive> __insertionAdapterOfTInteractive;

  private final EntityInsertionAdapter<TInteractive> __insertionAdapterOfTInteractive_1;

  private final EntityDeletionOrUpdateAdapter<TInteractive> __deletionAdapterOfTInteractive;

  private final EntityDeletionOrUpdateAdapter<TInteractive> __updateAdapterOfTInteractive;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfMarkAllRead;

  public InteractiveDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTInteractive = new EntityInsertionAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid. A nonzero id is
        // inserted as given, and ABORT fails the insert if that id already exists.
        return "INSERT OR ABORT INTO `interactive` (`id`,`time`,`isRead`,`type`,`userId`,`momentId`,`interactiveId`,`srcId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        // Binding order must match the column list in createQuery, with id at index 1 and srcId at
        // 8.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTime());
        final int _tmp;
        // SQLite has no boolean type, so isRead is stored as 1 or 0. The readers convert it back
        // with a nonzero test.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getType());
        // userId, interactiveId and srcId are boxed Longs and may be null, so they are bound as
        // SQL NULL. The other fields are primitives and are always bound as numbers.
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserId());
        }
        stmt.bindLong(6, value.getMomentId());
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
      }
    };
    this.__insertionAdapterOfTInteractive_1 = new EntityInsertionAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        // REPLACE deletes any row holding the same id before inserting. An existing row is fully
        // overwritten rather than merged. An id of 0 still gets a fresh rowid through nullif.
        return "INSERT OR REPLACE INTO `interactive` (`id`,`time`,`isRead`,`type`,`userId`,`momentId`,`interactiveId`,`srcId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTime());
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getType());
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserId());
        }
        stmt.bindLong(6, value.getMomentId());
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
      }
    };
    this.__deletionAdapterOfTInteractive = new EntityDeletionOrUpdateAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `interactive` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTInteractive = new EntityDeletionOrUpdateAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        // The new id is written to `id` and the same id is used in the WHERE clause. An update
        // therefore never moves a row to a different id.
        return "UPDATE OR ABORT `interactive` SET `id` = ?,`time` = ?,`isRead` = ?,`type` = ?,`userId` = ?,`momentId` = ?,`interactiveId` = ?,`srcId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTime());
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getType());
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserId());
        }
        stmt.bindLong(6, value.getMomentId());
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
        // Index 9 is the WHERE key and must equal the id bound at index 1.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this empties the whole table.
        final String _query = "DELETE FROM interactive ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM interactive WHERE interactive.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAllRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This marks every row read regardless of type or owner. The returned count includes rows
        // that were already read.
        final String _query = "UPDATE interactive SET isRead = 1";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TInteractive item) {
    // Room rejects blocking calls inside a coroutine transaction. Checking before beginTransaction
    // makes the failure happen before any lock is taken.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid, or -1 if SQLite reports none. A conflicting id throws instead under
      // ABORT.
      final long _result = __insertionAdapterOfTInteractive.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TInteractive> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned ids are in the same order as the items. One failure aborts the whole list,
      // because the transaction is never marked successful.
      final List<Long> _result = __insertionAdapterOfTInteractive.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TInteractive> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Insert-or-replace for a whole list in one transaction. A later item with the same id as an
      // earlier one overwrites it.
      final List<Long> _result = __insertionAdapterOfTInteractive_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TInteractive item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The result counts rows actually removed, so it is 0 when no row has that id.
      _total +=__deletionAdapterOfTInteractive.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TInteractive> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTInteractive.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TInteractive item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The result is 0 if no row matches the id. This does not insert the item.
      _total +=__updateAdapterOfTInteractive.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TInteractive> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTInteractive.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired once and must be released in finally. Otherwise later calls
    // would build a new statement each time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction so it is handed back only once the write
      // has finished.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // Bind before beginTransaction. Binding does not touch the database, so it needs no lock.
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
  public int markAllRead() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllRead.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllRead.release(_stmt);
    }
  }

  @Override
  public List<TInteractive> selectByPage(final long lastId, final int size) {
    // Paging uses id as the cursor but orders by time. Pages are only consistent when ids grow in
    // the same order as time. To fetch the first page, pass a lastId larger than any id, such as
    // Long.MAX_VALUE.
    final String _sql = "SELECT * FROM interactive where interactive.id < ? ORDER BY time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lastId);
    _argIndex = 2;
    // size is the LIMIT. A negative value means no limit in SQLite.
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    // false means no cancellation signal. null is passed because there is no CancellationSignal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
      final int _cursorIndexOfInteractiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      // The list is presized from the cursor count, so an empty table gives an empty list, never
      // null.
      final List<TInteractive> _result = new ArrayList<TInteractive>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TInteractive _item;
        _item = new TInteractive();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        // Any nonzero stored value reads as true, not only 1.
        _tmpIsRead = _tmp != 0;
        _item.setRead(_tmpIsRead);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Long _tmpUserId;
        // Check isNull before getLong, because getLong on NULL returns 0 and 0 would be
        // indistinguishable from a real value.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final long _tmpMomentId;
        // momentId is a primitive. A NULL in the column would be read as 0.
        _tmpMomentId = _cursor.getLong(_cursorIndexOfMomentId);
        _item.setMomentId(_tmpMomentId);
        final Long _tmpInteractiveId;
        if (_cursor.isNull(_cursorIndexOfInteractiveId)) {
          _tmpInteractiveId = null;
        } else {
          _tmpInteractiveId = _cursor.getLong(_cursorIndexOfInteractiveId);
        }
        _item.setInteractiveId(_tmpInteractiveId);
        final Long _tmpSrcId;
        if (_cursor.isNull(_cursorIndexOfSrcId)) {
          _tmpSrcId = null;
        } else {
          _tmpSrcId = _cursor.getLong(_cursorIndexOfSrcId);
        }
        _item.setSrcId(_tmpSrcId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing returns the pooled query object only after it is no
      // longer read.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TInteractive> selectAll() {
    final String _sql = "SELECT * FROM interactive";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
      final int _cursorIndexOfInteractiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final List<TInteractive> _result = new ArrayList<TInteractive>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TInteractive _item;
        _item = new TInteractive();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _item.setRead(_tmpIsRead);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final long _tmpMomentId;
        _tmpMomentId = _cursor.getLong(_cursorIndexOfMomentId);
        _item.setMomentId(_tmpMomentId);
        final Long _tmpInteractiveId;
        if (_cursor.isNull(_cursorIndexOfInteractiveId)) {
          _tmpInteractiveId = null;
        } else {
          _tmpInteractiveId = _cursor.getLong(_cursorIndexOfInteractiveId);
        }
        _item.setInteractiveId(_tmpInteractiveId);
        final Long _tmpSrcId;
        if (_cursor.isNull(_cursorIndexOfSrcId)) {
          _tmpSrcId = null;
        } else {
          _tmpSrcId = _cursor.getLong(_cursorIndexOfSrcId);
        }
        _item.setSrcId(_tmpSrcId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TInteractive selectLast() {
    // Returns the newest row by time, or null when the table is empty.
    final String _sql = "SELECT * FROM interactive ORDER BY time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
      final int _cursorIndexOfInteractiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final TInteractive _result;
      if(_cursor.moveToFirst()) {
        _result = new TInteractive();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _result.setRead(_tmpIsRead);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final long _tmpMomentId;
        _tmpMomentId = _cursor.getLong(_cursorIndexOfMomentId);
        _result.setMomentId(_tmpMomentId);
        final Long _tmpInteractiveId;
        if (_cursor.isNull(_cursorIndexOfInteractiveId)) {
          _tmpInteractiveId = null;
        } else {
          _tmpInteractiveId = _cursor.getLong(_cursorIndexOfInteractiveId);
        }
        _result.setInteractiveId(_tmpInteractiveId);
        final Long _tmpSrcId;
        if (_cursor.isNull(_cursorIndexOfSrcId)) {
          _tmpSrcId = null;
        } else {
          _tmpSrcId = _cursor.getLong(_cursorIndexOfSrcId);
        }
        _result.setSrcId(_tmpSrcId);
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
  public int getUnreadCount() {
    // count(*) always returns one row, so LIMIT 100 does not cap the count. For example, 250
    // unread rows still return 250.
    final String _sql = "SELECT count(*) FROM interactive WHERE interactive.isRead = 0 LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // This branch is only reached if the cursor somehow has no row. Treat that case as no
        // unread items.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
