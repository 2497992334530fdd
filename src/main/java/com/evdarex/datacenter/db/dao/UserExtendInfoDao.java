/*
 * Reads extended user info rows, either by one user id or by a list of them.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

@Dao
public interface UserExtendInfoDao extends BaseDao<TUserExtendInfo>{


    @Query("SELECT * FROM userExtendInfo WHERE userId = :userId")
    TUserExtendInfo selectByUserId(long userId);

    /**
     * The list is expanded into the IN clause, and an empty list matches nothing.
     */
    @Query("SELECT * FROM userExtendInfo WHERE userId in (:userIds)")
    List<TUserExtendInfo> selectByUserIds(List<Long> userIds);

}
