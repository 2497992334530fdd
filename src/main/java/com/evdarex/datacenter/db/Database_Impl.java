/*
 * Room builds the database through createOpenHelper. Its RoomOpenHelper delegate creates the
 * version 1 schema on a new file, drops every table on a destructive migration, and on each open
 * stores the SQLite handle and starts invalidation tracking before the registered callbacks run.
 * createInvalidationTracker names the tables whose writes notify observers, and clearAllTables
 * empties all of them in one transaction. Each DAO getter builds its DAO once and passes it this
 * database, so all DAOs work through the same database and tracker.
 */
package com.evdarex.datacenter.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evdarex.datacenter.db.dao.UserDao;
import com.evdarex.datacenter.db.dao.UserDao_Impl;
import com.evdarex.datacenter.db.dao.UserExtendInfoDao;
import com.evdarex.datacenter.db.dao.UserExtendInfoDao_Impl;
import com.evdarex.datacenter.db.dao.NotifyDao;
import com.evdarex.datacenter.db.dao.NotifyDao_Impl;
import com.evdarex.datacenter.db.dao.InteractiveDao;
import com.evdarex.datacenter.db.dao.InteractiveDao_Impl;
import com.evdarex.datacenter.db.dao.ConversationDao;
import com.evdarex.datacenter.db.dao.ConversationDao_Impl;
import com.evdarex.datacenter.db.dao.FriendDao;
import com.evdarex.datacenter.db.dao.FriendDao_Impl;
import com.evdarex.datacenter.db.dao.IMGroupDao;
import com.evdarex.datacenter.db.dao.IMGroupDao_Impl;
import com.evdarex.datacenter.db.dao.IMGroupListDao;
import com.evdarex.datacenter.db.dao.IMGroupListDao_Impl;
import com.evdarex.datacenter.db.dao.UserDressInfoDao;
import com.evdarex.datacenter.db.dao.UserDressInfoDao_Impl;
import com.evdarex.datacenter.db.dao.UserDressInfoLogDao;
import com.evdarex.datacenter.db.dao.UserDressInfoLogDao_Impl;
import com.evdarex.datacenter.db.dao.BlacklistDao;
import com.evdarex.datacenter.db.dao.BlacklistDao_Impl;
import com.evdarex.datacenter.db.dao.ChannelFriendDao;
import com.evdarex.datacenter.db.dao.ChannelFriendDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Room implementation of Database, in the form the Room compiler generates: the per-user tables
 * and their DAOs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  /**
   * Written to room_master_table and checked against it each time the database opens.
   */
  private static final String IDENTITY_HASH = "476da6437d9c6a3016d16a3ea1a6d345";

  // The second hash RoomOpenHelper accepts for an existing file; it is the same string as
  // IDENTITY_HASH, so both checks test one schema.
  private static final String LEGACY_HASH = "476da6437d9c6a3016d16a3ea1a6d345";

  // Each DAO field is written at most once, under the database lock, and is volatile so that the
  // unlocked read in its getter sees a fully built object.
  private volatile UserDao _userDao;

  private volatile UserExtendInfoDao _userExtendInfoDao;

  private volatile NotifyDao _notifyDao;

  private volatile InteractiveDao _interactiveDao;

  private volatile ConversationDao _conversationDao;

  private volatile FriendDao _friendDao;

  private volatile IMGroupDao _imGroupDao;

  private volatile IMGroupListDao _imGroupListDao;

  private volatile UserDressInfoDao _userDressInfoDao;

  private volatile UserDressInfoLogDao _userDressInfoLogDao;

  private volatile BlacklistDao _blacklistDao;

  private volatile ChannelFriendDao _channelFriendDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 1 is the schema version; a file stored with another version goes through Room's migration
    // path, which can end in dropAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Columns without NOT NULL, such as birthday, vip and star, can hold NULL; userId is the
        // key, so there is one row per user.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userId` INTEGER NOT NULL, `nickName` TEXT, `chatNo` TEXT, `portrait` TEXT, `gender` INTEGER NOT NULL, `sign` TEXT, `region` TEXT, `birthday` INTEGER, `job` TEXT, `star` INTEGER, `remark` TEXT, `level` INTEGER NOT NULL, `charmLvl` INTEGER NOT NULL, `isShowMyLevel` INTEGER NOT NULL, `vip` INTEGER, `isCertified` INTEGER NOT NULL, `isCharged` INTEGER NOT NULL, `isRealPerson` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // Keyed by userId like user, but no foreign key ties the two tables, so a row in either
        // can exist alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userExtendInfo` (`userId` INTEGER NOT NULL, `province` TEXT, `city` TEXT, `hometown` TEXT, `attributes` TEXT, `tags` TEXT, PRIMARY KEY(`userId`))");
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so new ids only grow.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notify` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `data` TEXT, `isRead` INTEGER NOT NULL)");
        // momentId is required, while userId, interactiveId and srcId may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `interactive` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` INTEGER, `momentId` INTEGER NOT NULL, `interactiveId` INTEGER, `srcId` INTEGER)");
        // conversationId is a TEXT key; isVideoTipClosed is required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`conversationId` TEXT NOT NULL, `isVideoTipClosed` INTEGER NOT NULL, PRIMARY KEY(`conversationId`))");
        // friend, imgrouplist, blacklist and channel_friend hold only a key column, so each one is
        // a set of ids in which a repeated insert hits the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `friend` (`userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // groupId is the key; imId, groupName and groupAvatar may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `imgroup` (`groupId` INTEGER NOT NULL, `imId` TEXT, `groupName` TEXT, `groupAvatar` TEXT, PRIMARY KEY(`groupId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `imgrouplist` (`groupId` INTEGER NOT NULL, PRIMARY KEY(`groupId`))");
        // Rows are told apart by an autoincrement id, so one user can have many rows, even for the
        // same dressType.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userDressInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `dressType` INTEGER NOT NULL, `dressId` INTEGER NOT NULL, `dressEndTime` INTEGER NOT NULL)");
        // Same layout as userDressInfo, but without dressId and dressEndTime.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userDressInfoLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `dressType` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `blacklist` (`userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `channel_friend` (`userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // Room's own bookkeeping table: the single row with id 42 holds the schema hash that is
        // checked on later opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row even if this runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // No table declares a foreign key, so the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS `user`");
        db.execSQL("DROP TABLE IF EXISTS `userExtendInfo`");
        db.execSQL("DROP TABLE IF EXISTS `notify`");
        db.execSQL("DROP TABLE IF EXISTS `interactive`");
        db.execSQL("DROP TABLE IF EXISTS `conversation`");
        db.execSQL("DROP TABLE IF EXISTS `friend`");
        db.execSQL("DROP TABLE IF EXISTS `imgroup`");
        db.execSQL("DROP TABLE IF EXISTS `imgrouplist`");
        db.execSQL("DROP TABLE IF EXISTS `userDressInfo`");
        db.execSQL("DROP TABLE IF EXISTS `userDressInfoLog`");
        db.execSQL("DROP TABLE IF EXISTS `blacklist`");
        db.execSQL("DROP TABLE IF EXISTS `channel_friend`");
        // mCallbacks is read once into a local, so the loop works over one list even if the field
        // is reassigned.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The handle is stored before the tracker is set up and before the callbacks run, since
        // they may query through it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room removes its full-text sync triggers before a migration; this schema defines no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }
    }, IDENTITY_HASH, LEGACY_HASH);
    // The file name comes from config.name; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory in config decides which SQLite implementation opens the file.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the created tables; writes to a table left out of this list would not
    // notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","userExtendInfo","notify","interactive","conversation","friend","imgroup","imgrouplist","userDressInfo","userDressInfoLog","blacklist","channel_friend");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and VACUUM block.
    super.assertNotMainThread();
    // The writable handle is taken before the transaction, so the checkpoint and VACUUM below use
    // the same connection.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All twelve deletes share one transaction, so a failure part way leaves every table as it
      // was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `userExtendInfo`");
      _db.execSQL("DELETE FROM `notify`");
      _db.execSQL("DELETE FROM `interactive`");
      _db.execSQL("DELETE FROM `conversation`");
      _db.execSQL("DELETE FROM `friend`");
      _db.execSQL("DELETE FROM `imgroup`");
      _db.execSQL("DELETE FROM `imgrouplist`");
      _db.execSQL("DELETE FROM `userDressInfo`");
      _db.execSQL("DELETE FROM `userDressInfoLog`");
      _db.execSQL("DELETE FROM `blacklist`");
      _db.execSQL("DELETE FROM `channel_friend`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends and moves the write-ahead log into the main
      // file, so the following VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped while the caller still holds an outer
      // one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Double-checked lazy creation: the common path reads the volatile field without locking, and
    // the second check under the lock makes sure only one UserDao_Impl is built.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public UserExtendInfoDao userExtendInfoDao() {
    if (_userExtendInfoDao != null) {
      return _userExtendInfoDao;
    } else {
      synchronized(this) {
        if(_userExtendInfoDao == null) {
          _userExtendInfoDao = new UserExtendInfoDao_Impl(this);
        }
        return _userExtendInfoDao;
      }
    }
  }

  @Override
  public NotifyDao notifyDao() {
    // Returns a NotifyDao_Impl bound to this database; its statements use the notify table created
    // above.
    if (_notifyDao != null) {
      return _notifyDao;
    } else {
      synchronized(this) {
        if(_notifyDao == null) {
          _notifyDao = new NotifyDao_Impl(this);
        }
        return _notifyDao;
      }
    }
  }

  @Override
  public InteractiveDao interactiveDao() {
    if (_interactiveDao != null) {
      return _interactiveDao;
    } else {
      synchronized(this) {
        if(_interactiveDao == null) {
          _interactiveDao = new InteractiveDao_Impl(this);
        }
        return _interactiveDao;
      }
    }
  }

  @Override
  public ConversationDao conversationDao() {
    if (_conversationDao != null) {
      return _conversationDao;
    } else {
      synchronized(this) {
        if(_conversationDao == null) {
          _conversationDao = new ConversationDao_Impl(this);
        }
        return _conversationDao;
      }
    }
  }

  @Override
  public FriendDao friendDao() {
    if (_friendDao != null) {
      return _friendDao;
    } else {
      synchronized(this) {
        if(_friendDao == null) {
          _friendDao = new FriendDao_Impl(this);
        }
        return _friendDao;
      }
    }
  }

  @Override
  public IMGroupDao imGroupDao() {
    if (_imGroupDao != null) {
      return _imGroupDao;
    } else {
      synchronized(this) {
        if(_imGroupDao == null) {
          _imGroupDao = new IMGroupDao_Impl(this);
        }
        return _imGroupDao;
      }
    }
  }

  @Override
  public IMGroupListDao imGroupListDao() {
    if (_imGroupListDao != null) {
      return _imGroupListDao;
    } else {
      synchronized(this) {
        if(_imGroupListDao == null) {
          _imGroupListDao = new IMGroupListDao_Impl(this);
        }
        return _imGroupListDao;
      }
    }
  }

  @Override
  public UserDressInfoDao userDressInfoDao() {
    if (_userDressInfoDao != null) {
      return _userDressInfoDao;
    } else {
      synchronized(this) {
        if(_userDressInfoDao == null) {
          _userDressInfoDao = new UserDressInfoDao_Impl(this);
        }
        return _userDressInfoDao;
      }
    }
  }

  @Override
  public UserDressInfoLogDao userDressInfoLogDao() {
    if (_userDressInfoLogDao != null) {
      return _userDressInfoLogDao;
    } else {
      synchronized(this) {
        if(_userDressInfoLogDao == null) {
          _userDressInfoLogDao = new UserDressInfoLogDao_Impl(this);
        }
        return _userDressInfoLogDao;
      }
    }
  }

  @Override
  public BlacklistDao blacklistDao() {
    if (_blacklistDao != null) {
      return _blacklistDao;
    } else {
      synchronized(this) {
        if(_blacklistDao == null) {
          _blacklistDao = new BlacklistDao_Impl(this);
        }
        return _blacklistDao;
      }
    }
  }

  @Override
  public ChannelFriendDao channelFriendDao() {
    if (_channelFriendDao != null) {
      return _channelFriendDao;
    } else {
      synchronized(this) {
        if(_channelFriendDao == null) {
          _channelFriendDao = new ChannelFriendDao_Impl(this);
        }
        return _channelFriendDao;
      }
    }
  }
}
