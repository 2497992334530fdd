/*
 * Room queries on the user table, returning one row for a single userId or all rows for a list of
 * ids.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

@Dao
public interface UserDao extends BaseDao<TUser> {

    /**
     * Room returns null when no row has this userId.
     */
    @Query("SELECT * FROM user WHERE userId = :userId")
    TUser selectByUserId(long userId);

    /**
     * Ids with no matching row are skipped; the result list can be shorter than the input and need
     * not follow its order.
     */
    @Query("SELECT * FROM user WHERE userId in (:userIds)")
    List<TUser> selectByUserIds(List<Long> userIds);
}
