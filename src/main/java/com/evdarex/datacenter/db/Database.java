/*
 * Abstract Room database that exposes one DAO accessor per table group, covering users, their
 * extended and dress info, notifications, interactions, conversations, friends, IM groups, the
 * blacklist and channel friends.
 */
package com.evdarex.datacenter.db;

import androidx.room.RoomDatabase;

import com.evdarex.datacenter.db.dao.BlacklistDao;
import com.evdarex.datacenter.db.dao.ChannelFriendDao;
import com.evdarex.datacenter.db.dao.ConversationDao;
import com.evdarex.datacenter.db.dao.FriendDao;
import com.evdarex.datacenter.db.dao.IMGroupDao;
import com.evdarex.datacenter.db.dao.IMGroupListDao;
import com.evdarex.datacenter.db.dao.InteractiveDao;
import com.evdarex.datacenter.db.dao.NotifyDao;
import com.evdarex.datacenter.db.dao.UserDao;
import com.evdarex.datacenter.db.dao.UserDressInfoDao;
import com.evdarex.datacenter.db.dao.UserDressInfoLogDao;
import com.evdarex.datacenter.db.dao.UserExtendInfoDao;

/**
 * Used as the database type given to BaseDatabaseHelper, whose doDB hands the built instance to
 * callers. Each accessor returns a DAO bound to that instance.
 */
public abstract class Database extends RoomDatabase {
    public abstract UserDao userDao();

    public abstract UserExtendInfoDao userExtendInfoDao();

    public abstract NotifyDao notifyDao();

    public abstract InteractiveDao interactiveDao();

    public abstract ConversationDao conversationDao();

    public abstract FriendDao friendDao();

    public abstract IMGroupDao imGroupDao();

    public abstract IMGroupListDao imGroupListDao();

    public abstract UserDressInfoDao userDressInfoDao();

    public abstract UserDressInfoLogDao userDressInfoLogDao();

    public abstract BlacklistDao blacklistDao();

    public abstract ChannelFriendDao channelFriendDao();
}
