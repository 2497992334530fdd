/*
 * Implements BlacklistDao against a single-column blacklist table using Room's statement adapters.
 * The constructor prepares every insert, delete, update and shared statement once. Each write
 * method opens a transaction, runs its adapter or statement, marks success and ends the
 * transaction in finally, so an exception rolls the write back. Queries acquire a pooled
 * RoomSQLiteQuery, map each cursor row to an entity, and close the cursor and release the query in
 * finally. updateAll wraps the interface's delete-then-insert default in an outer transaction so
 * both steps commit together.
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

import com.evdarex.datacenter.db.entity.TBlacklist;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BlacklistDao_Impl implements BlacklistDao {
  // Every adapter and statement is bound to this database, and every transaction below begins and
  // ends on it.
  private final RoomDatabase __db;

  // Plain insert used by both insert overloads; a conflicting row makes the statement fail instead
  // of overwriting.
  private final EntityInsertionAdapter<TBlacklist> __insertionAdapterOfTBlacklist;

  // Replace-on-conflict insert, used only by addOrUpdateList.
  private final EntityInsertionAdapter<TBlacklist> __insertionAdapterOfTBlacklist_1;

  // Deletes by the entity's userId; handle returns the number of rows removed.
  private final EntityDeletionOrUpdateAdapter<TBlacklist> __deletionAdapterOfTBlacklist;

  private final EntityDeletionOrUpdateAdapter<TBlacklist> __updateAdapterOfTBlacklist;

  // Shared statements are compiled once and reused through acquire and release, which the delete
  // methods pair in finally.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BlacklistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTBlacklist = new EntityInsertionAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `blacklist` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__insertionAdapterOfTBlacklist_1 = new EntityInsertionAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `blacklist` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__deletionAdapterOfTBlacklist = new EntityDeletionOrUpdateAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `blacklist` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    // Binds the same userId as both new value and key, so a matching row is rewritten unchanged;
    // the count is 1 if it existed and 0 otherwise.
    this.__updateAdapterOfTBlacklist = new EntityDeletionOrUpdateAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `blacklist` SET `userId` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blacklist WHERE blacklist.userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blacklist ";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TBlacklist item) {
    // Throws if called inside a suspending transaction, where this blocking transaction call must
    // not be mixed in.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; on a conflict the adapter throws before setTransactionSuccessful,
      // so endTransaction rolls back.
      long _result = __insertionAdapterOfTBlacklist.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TBlacklist> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per item in input order, so a list of 3 gives 3 ids. A conflict on any item rolls
      // back the whole batch because all items share this transaction.
      List<Long> _result = __insertionAdapterOfTBlacklist.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TBlacklist> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With replace, an item that conflicts with an existing row replaces it instead of failing
      // the batch, and each item still yields a row id.
      List<Long> _result = __insertionAdapterOfTBlacklist_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TBlacklist item) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting an id that is not in the table gives 0.
      _total +=__deletionAdapterOfTBlacklist.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TBlacklist> items) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple sums the per-item counts: deleting ids 5 and 7 when only 5 is present
      // returns 1.
      _total +=__deletionAdapterOfTBlacklist.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TBlacklist item) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTBlacklist.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TBlacklist> items) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Sums per item like the list delete; with no matching rows the result is 0.
      _total +=__updateAdapterOfTBlacklist.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<TBlacklist> list) {
    // Outer transaction. deleteAll and insert each begin their own transaction, which nests into
    // this one. If insert throws, this one is never marked successful, so endTransaction restores
    // the deleted rows.
    __db.beginTransaction();
    try {
      // Calls the interface default, which runs deleteAll and then insert(list) through this
      // object's overrides.
      BlacklistDao.super.updateAll(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByUserId(final long userId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens and released after it ends, in finally,
    // so it returns to the shared slot even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // Number of rows deleted, 0 when the id is absent.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Number of rows removed; an empty table gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TUser> selectAllWithUserInfo() {
    // The left join keeps every blacklist row even without a matching user. The result is a list
    // of TUser built from the joined columns, not of TBlacklist.
    final String _sql = "SELECT * FROM blacklist LEFT JOIN user ON blacklist.userId = user.userId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Both userId lookups use the same name, so both indices are identical and setUserId
      // receives that one column's value twice.
      final int _cursorIndexOfUserId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfChatNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chatNo");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfJob = CursorUtil.getColumnIndexOrThrow(_cursor, "job");
      final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfCharmLvl = CursorUtil.getColumnIndexOrThrow(_cursor, "charmLvl");
      final int _cursorIndexOfIsShowMyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowMyLevel");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfIsCertified = CursorUtil.getColumnIndexOrThrow(_cursor, "isCertified");
      final int _cursorIndexOfIsCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharged");
      final int _cursorIndexOfIsRealPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "isRealPerson");
      // Presized to the row count.
      final List<TUser> _result = new ArrayList<TUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TUser _item;
        _item = new TUser();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final long _tmpUserId_1;
        _tmpUserId_1 = _cursor.getLong(_cursorIndexOfUserId_1);
        _item.setUserId(_tmpUserId_1);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final String _tmpChatNo;
        _tmpChatNo = _cursor.getString(_cursorIndexOfChatNo);
        _item.setChatNo(_tmpChatNo);
        final String _tmpPortrait;
        _tmpPortrait = _cursor.getString(_cursorIndexOfPortrait);
        _item.setPortrait(_tmpPortrait);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        _item.setSign(_tmpSign);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        _item.setRegion(_tmpRegion);
        final Long _tmpBirthday;
        // Birthday, star and vip are checked with isNull, so a missing user or empty value becomes
        // null. The other columns are read directly, which on an SQLite cursor gives null strings
        // and 0 for ints and booleans when the user row is absent.
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _item.setBirthday(_tmpBirthday);
        final String _tmpJob;
        _tmpJob = _cursor.getString(_cursorIndexOfJob);
        _item.setJob(_tmpJob);
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _item.setStar(_tmpStar);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final int _tmpCharmLvl;
        _tmpCharmLvl = _cursor.getInt(_cursorIndexOfCharmLvl);
        _item.setCharmLvl(_tmpCharmLvl);
        final boolean _tmpIsShowMyLevel;
        // SQLite stores booleans as integers. Any nonzero value maps to true, so 1 or 2 read as
        // true and 0 as false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsShowMyLevel);
        _tmpIsShowMyLevel = _tmp != 0;
        _item.setIsShowMyLevel(_tmpIsShowMyLevel);
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _item.setVip(_tmpVip);
        final boolean _tmpIsCertified;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCertified);
        _tmpIsCertified = _tmp_1 != 0;
        _item.setIsCertified(_tmpIsCertified);
        final boolean _tmpIsCharged;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsCharged);
        _tmpIsCharged = _tmp_2 != 0;
        _item.setIsCharged(_tmpIsCharged);
        final boolean _tmpIsRealPerson;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRealPerson);
        _tmpIsRealPerson = _tmp_3 != 0;
        _item.setIsRealPerson(_tmpIsRealPerson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TBlacklist> selectAll() {
    final String _sql = "SELECT * FROM blacklist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Each row yields a TBlacklist holding only its userId; an empty table returns an empty
      // list, not null.
      final List<TBlacklist> _result = new ArrayList<TBlacklist>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TBlacklist _item;
        _item = new TBlacklist();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TBlacklist selectByUserId(final long userId) {
    final String _sql = "SELECT * FROM blacklist WHERE userId=?";
    // One bind slot for the userId argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final TBlacklist _result;
      // Only the first row is read; if no row matches, the method returns null rather than an
      // empty entity.
      if(_cursor.moveToFirst()) {
        _result = new TBlacklist();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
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
