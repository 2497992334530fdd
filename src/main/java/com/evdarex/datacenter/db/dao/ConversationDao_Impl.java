/*
 * Implements ConversationDao over Room for the conversation table. Each TConversation is stored as
 * a nullable string conversationId and an isVideoTipClosed flag written as 1 or 0. The constructor
 * builds four adapters that bind entity fields into statements. Each write method runs one adapter
 * inside a transaction that commits only if setTransactionSuccessful is reached and is rolled back
 * by endTransaction in the finally block otherwise. selectById is the only read: it maps the first
 * matching row back into a new TConversation or returns null.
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

import com.evdarex.datacenter.db.entity.TConversation;

import java.util.List;

public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

  /**
   * Abort variant behind both insert overloads; a key clash throws and the transaction rolls back.
   */
  private final EntityInsertionAdapter<TConversation> __insertionAdapterOfTConversation;

  /**
   * Replace variant used only by addOrUpdateList, so a clashing row is overwritten rather than
   * failing the whole batch.
   */
  private final EntityInsertionAdapter<TConversation> __insertionAdapterOfTConversation_1;

  private final EntityDeletionOrUpdateAdapter<TConversation> __deletionAdapterOfTConversation;

  private final EntityDeletionOrUpdateAdapter<TConversation> __updateAdapterOfTConversation;

  public ConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTConversation = new EntityInsertionAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `conversation` (`conversationId`,`isVideoTipClosed`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        // A missing id is bound as SQL NULL through bindNull instead of going to bindString.
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0, to match the nonzero test
        // used when reading back.
        _tmp = value.isVideoTipClosed() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__insertionAdapterOfTConversation_1 = new EntityInsertionAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `conversation` (`conversationId`,`isVideoTipClosed`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        final int _tmp;
        _tmp = value.isVideoTipClosed() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__deletionAdapterOfTConversation = new EntityDeletionOrUpdateAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `conversation` WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
      }
    };
    // The id fills both SET slot 1 and WHERE slot 3, so the row keeps its id and only
    // isVideoTipClosed effectively changes.
    this.__updateAdapterOfTConversation = new EntityDeletionOrUpdateAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `conversation` SET `conversationId` = ?,`isVideoTipClosed` = ? WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        final int _tmp;
        _tmp = value.isVideoTipClosed() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // A null id makes the WHERE compare against NULL, which matches no row, so the update
        // affects 0 rows.
        if (value.getConversationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConversationId());
        }
      }
    };
  }

  /**
   * Returns the SQLite row id of the inserted row; an aborted insert throws after the rollback.
   */
  @Override
  public long insert(final TConversation item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTConversation.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Ids come back in item order, and one failure rolls back every row of the batch.
   */
  @Override
  public List<Long> insert(final List<TConversation> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTConversation.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TConversation> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTConversation_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows deleted for the item's conversationId, 0 when none match.
   */
  @Override
  public int delete(final TConversation item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__deletionAdapterOfTConversation.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple deletes item by item and sums the counts, e.g. two items with only one stored
   * give 1.
   */
  @Override
  public int delete(final List<TConversation> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__deletionAdapterOfTConversation.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows matched the item's conversationId, so 0 means nothing was stored under
   * that id.
   */
  @Override
  public int update(final TConversation item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfTConversation.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TConversation> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfTConversation.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns null both for an unknown id and for a null argument, because conversationId = NULL is
   * never true in SQL.
   */
  @Override
  public TConversation selectById(final String conversationId) {
    final String _sql = "SELECT * FROM conversation WHERE conversation.conversationId =(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result lacks the column, before any row is read.
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfIsVideoTipClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoTipClosed");
      final TConversation _result;
      if(_cursor.moveToFirst()) {
        _result = new TConversation();
        final String _tmpConversationId;
        // getString yields null for a NULL stored id, and the setter receives it as is.
        _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        _result.setConversationId(_tmpConversationId);
        final boolean _tmpIsVideoTipClosed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVideoTipClosed);
        // Any nonzero integer reads as true, e.g. 1 gives true and 0 gives false.
        _tmpIsVideoTipClosed = _tmp != 0;
        _result.setVideoTipClosed(_tmpIsVideoTipClosed);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and returning the pooled query happen on every path, including thrown
      // exceptions.
      _cursor.close();
      _statement.release();
    }
  }
}
