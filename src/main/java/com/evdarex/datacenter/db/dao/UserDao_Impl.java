/*
 * Maps TUser objects to and from the `user` SQLite table through Room. The constructor builds four
 * statement adapters over the shared RoomDatabase. Each adapter pairs one SQL string with a bind
 * step that copies TUser getters into numbered placeholders. The write methods pass an entity or a
 * list to one of these adapters inside a transaction. The two read methods bind ids into a pooled
 * query, run it and rebuild each cursor row as a TUser through its setters; nothing is kept
 * between calls except the adapters and the database handle.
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

import com.evdarex.datacenter.db.entity.TUser;

import java.util.ArrayList;
import java.util.List;

public final class UserDao_Impl implements UserDao {
  /**
   * Shared database handle: every adapter is built over it, every write opens its transaction on
   * it, and every read queries through it.
   */
  private final RoomDatabase __db;

  /**
   * Plain insert adapter. Its INSERT OR ABORT makes a row that breaks a uniqueness constraint
   * throw, which also rolls back the caller's transaction.
   */
  private final EntityInsertionAdapter<TUser> __insertionAdapterOfTUser;

  /**
   * Upsert adapter with the same columns and binding but INSERT OR REPLACE, so a clashing stored
   * row is deleted and the new one written in its place. Only addOrUpdateList uses it.
   */
  private final EntityInsertionAdapter<TUser> __insertionAdapterOfTUser_1;

  /**
   * Deletes by userId alone; every other field of the entity passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<TUser> __deletionAdapterOfTUser;

  /**
   * Rewrites all eighteen columns of the row whose userId equals the entity's userId.
   */
  private final EntityDeletionOrUpdateAdapter<TUser> __updateAdapterOfTUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTUser = new EntityInsertionAdapter<TUser>(__db) {
      @Override
      public String createQuery() {
        // Placeholders are numbered in the column order listed here, and bind must fill indexes 1
        // to 18 in that same order or values land in the wrong columns; a column change has to be
        // made in this string, in both bind methods of the insert adapters, and in the update
        // adapter.
        return "INSERT OR ABORT INTO `user` (`userId`,`nickName`,`chatNo`,`portrait`,`gender`,`sign`,`region`,`birthday`,`job`,`star`,`remark`,`level`,`charmLvl`,`isShowMyLevel`,`vip`,`isCertified`,`isCharged`,`isRealPerson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        // userId, gender, level and charmLvl are bound without a null check. Every reference-typed
        // getter is tested first, so a missing value is stored as SQL NULL.
        stmt.bindLong(1, value.getUserId());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        stmt.bindLong(5, value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, value.getLevel());
        stmt.bindLong(13, value.getCharmLvl());
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0.
        _tmp = value.getIsShowMyLevel() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getVip() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVip());
        }
        final int _tmp_1;
        _tmp_1 = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getIsCharged() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getIsRealPerson() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
      }
    };
    this.__insertionAdapterOfTUser_1 = new EntityInsertionAdapter<TUser>(__db) {
      @Override
      public String createQuery() {
        // Identical to the plain insert statement except for the conflict clause, which lets an
        // existing row be overwritten instead of failing.
        return "INSERT OR REPLACE INTO `user` (`userId`,`nickName`,`chatNo`,`portrait`,`gender`,`sign`,`region`,`birthday`,`job`,`star`,`remark`,`level`,`charmLvl`,`isShowMyLevel`,`vip`,`isCertified`,`isCharged`,`isRealPerson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        stmt.bindLong(5, value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, value.getLevel());
        stmt.bindLong(13, value.getCharmLvl());
        final int _tmp;
        _tmp = value.getIsShowMyLevel() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getVip() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVip());
        }
        final int _tmp_1;
        _tmp_1 = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getIsCharged() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getIsRealPerson() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
      }
    };
    this.__deletionAdapterOfTUser = new EntityDeletionOrUpdateAdapter<TUser>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        // Only the key is bound, matching the single placeholder of the DELETE.
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTUser = new EntityDeletionOrUpdateAdapter<TUser>(__db) {
      @Override
      public String createQuery() {
        // Nineteen placeholders: eighteen for SET and a last one for the WHERE key.
        return "UPDATE OR ABORT `user` SET `userId` = ?,`nickName` = ?,`chatNo` = ?,`portrait` = ?,`gender` = ?,`sign` = ?,`region` = ?,`birthday` = ?,`job` = ?,`star` = ?,`remark` = ?,`level` = ?,`charmLvl` = ?,`isShowMyLevel` = ?,`vip` = ?,`isCertified` = ?,`isCharged` = ?,`isRealPerson` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        stmt.bindLong(5, value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, value.getLevel());
        stmt.bindLong(13, value.getCharmLvl());
        final int _tmp;
        _tmp = value.getIsShowMyLevel() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getVip() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVip());
        }
        final int _tmp_1;
        _tmp_1 = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getIsCharged() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getIsRealPerson() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        // The nineteenth placeholder chooses the row. Because it takes the same getUserId value as
        // SET's first placeholder, an update never moves a row to another userId. Example: an
        // entity with userId 42 rewrites the row keyed 42, or changes nothing if there is no such
        // row.
        stmt.bindLong(19, value.getUserId());
      }
    };
  }

  @Override
  public long insert(final TUser item) {
    // Room's guard runs before any transaction work. Each write then follows the same pattern:
    // begin, mark the transaction successful, and end it in finally.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the write back. On success the new SQLite row id is returned.
      long _result = __insertionAdapterOfTUser.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TUser> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in one transaction, so one constraint failure also undoes the rows already
      // inserted from the list. The ids come back in the order of items.
      List<Long> _result = __insertionAdapterOfTUser.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TUser> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Upsert path: an item that clashes with a stored row replaces it instead of aborting the
      // batch, so a list with already stored users still succeeds as a whole.
      List<Long> _result = __insertionAdapterOfTUser_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TUser item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // The result is the number of deleted rows, or 0 when no row has the item's userId.
      _total += __deletionAdapterOfTUser.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TUser> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the DELETE once per item and sums the affected rows. An item that is
      // not stored adds 0, and a duplicate in the list counts once because its second delete finds
      // nothing.
      _total += __deletionAdapterOfTUser.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TUser item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // The result is the number of rows changed, or 0 if no stored row has this userId. A
      // constraint failure throws and rolls back.
      _total += __updateAdapterOfTUser.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TUser> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // The per-item counts are summed. Example: three items, one of them not stored, give 2.
      _total += __updateAdapterOfTUser.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TUser selectByUserId(final long userId) {
    final String _sql = "SELECT * FROM user WHERE userId = ?";
    // acquire takes a statement with one argument slot from Room's pool. release in finally
    // returns it, so the statement must not be used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first; null means no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before reading. A missing column throws here
      // instead of reading the wrong data.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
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
      final TUser _result;
      // Only the first row is read. With no match the result is null, so callers must check for
      // it.
      if(_cursor.moveToFirst()) {
        _result = new TUser();
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setNickName(_cursor.getString(_cursorIndexOfNickName));
        _result.setChatNo(_cursor.getString(_cursorIndexOfChatNo));
        _result.setPortrait(_cursor.getString(_cursorIndexOfPortrait));
        _result.setGender(_cursor.getInt(_cursorIndexOfGender));
        _result.setSign(_cursor.getString(_cursorIndexOfSign));
        _result.setRegion(_cursor.getString(_cursorIndexOfRegion));
        final Long _tmpBirthday;
        // Nullable numeric columns (birthday, star, vip) are tested with isNull first, so a NULL
        // comes back as a null Long or Integer rather than a number.
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _result.setBirthday(_tmpBirthday);
        _result.setJob(_cursor.getString(_cursorIndexOfJob));
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _result.setStar(_tmpStar);
        _result.setRemark(_cursor.getString(_cursorIndexOfRemark));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.setCharmLvl(_cursor.getInt(_cursorIndexOfCharmLvl));
        final boolean _tmpIsShowMyLevel;
        // Any nonzero stored value reads as true (1 or 2 both do), and only 0 reads as false.
        _tmpIsShowMyLevel = _cursor.getInt(_cursorIndexOfIsShowMyLevel) != 0;
        _result.setIsShowMyLevel(_tmpIsShowMyLevel);
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _result.setVip(_tmpVip);
        final boolean _tmpIsCertified;
        _tmpIsCertified = _cursor.getInt(_cursorIndexOfIsCertified) != 0;
        _result.setIsCertified(_tmpIsCertified);
        final boolean _tmpIsCharged;
        _tmpIsCharged = _cursor.getInt(_cursorIndexOfIsCharged) != 0;
        _result.setIsCharged(_tmpIsCharged);
        final boolean _tmpIsRealPerson;
        _tmpIsRealPerson = _cursor.getInt(_cursorIndexOfIsRealPerson) != 0;
        _result.setIsRealPerson(_tmpIsRealPerson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TUser> selectByUserIds(final List<Long> userIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // The IN list is sized to the input. Example: ids [3, 8, 8] give "... IN(?,?,?)", bound at
    // indexes 1, 2 and 3.
    _stringBuilder.append(" FROM user WHERE user.userId  IN(");
    final int _inputSize = userIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of ids; an empty list gives 0 and binds nothing.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : userIds) {
      // A null element is bound as NULL, which matches no row because userId = NULL is never true
      // in SQL.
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
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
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
      // The list is presized to the row count. Rows come back in database order, not necessarily
      // in the order of userIds. An id without a row is absent, and a repeated id still yields
      // that row once.
      final List<TUser> _result = new ArrayList<TUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TUser _item_1;
        _item_1 = new TUser();
        _item_1.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item_1.setNickName(_cursor.getString(_cursorIndexOfNickName));
        _item_1.setChatNo(_cursor.getString(_cursorIndexOfChatNo));
        _item_1.setPortrait(_cursor.getString(_cursorIndexOfPortrait));
        _item_1.setGender(_cursor.getInt(_cursorIndexOfGender));
        _item_1.setSign(_cursor.getString(_cursorIndexOfSign));
        _item_1.setRegion(_cursor.getString(_cursorIndexOfRegion));
        final Long _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _item_1.setBirthday(_tmpBirthday);
        _item_1.setJob(_cursor.getString(_cursorIndexOfJob));
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _item_1.setStar(_tmpStar);
        _item_1.setRemark(_cursor.getString(_cursorIndexOfRemark));
        _item_1.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _item_1.setCharmLvl(_cursor.getInt(_cursorIndexOfCharmLvl));
        final boolean _tmpIsShowMyLevel;
        _tmpIsShowMyLevel = _cursor.getInt(_cursorIndexOfIsShowMyLevel) != 0;
        _item_1.setIsShowMyLevel(_tmpIsShowMyLevel);
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _item_1.setVip(_tmpVip);
        final boolean _tmpIsCertified;
        _tmpIsCertified = _cursor.getInt(_cursorIndexOfIsCertified) != 0;
        _item_1.setIsCertified(_tmpIsCertified);
        final boolean _tmpIsCharged;
        _tmpIsCharged = _cursor.getInt(_cursorIndexOfIsCharged) != 0;
        _item_1.setIsCharged(_tmpIsCharged);
        final boolean _tmpIsRealPerson;
        _tmpIsRealPerson = _cursor.getInt(_cursorIndexOfIsRealPerson) != 0;
        _item_1.setIsRealPerson(_tmpIsRealPerson);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
