/*
 * Declares the Room DAO for the friend table on top of the inherited operations. It adds a bulk
 * replace, full and blacklist-filtered reads, lookups by userId and deletion by userId.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.evdarex.datacenter.db.entity.TFriend;

import java.util.List;

@Dao
public interface FriendDao extends BaseDao<TFriend> {
    @Query("DELETE FROM friend")
    void deleteAll();

    @Transaction
    default void updateAll(List<TFriend> data) {
        deleteAll();
        insert(data);
    }

    @Query("SELECT * FROM friend")
    List<TFriend> selectAll();

    @Query("SELECT * FROM friend LEFT JOIN blacklist ON friend.userId = blacklist.userId WHERE blacklist.userId IS NULL")
    List<TFriend> selectAllValid();

    @Query("SELECT * FROM friend WHERE userId =(:userId)")
    TFriend selectByUserId(long userId);

    @Query("SELECT * FROM friend LEFT JOIN blacklist ON friend.userId = blacklist.userId WHERE blacklist.userId IS NULL AND friend.userId = :userId")
    TFriend selectValidByUserId(long userId);

    @Query("DELETE FROM friend WHERE userId = :userId")
    int deleteByUserId(long userId);
}
