/*
 * Stores a user's dress-up entries per dress type in the userDressInfo table: one query selects
 * them and a default method replaces them.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TUserDressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户装扮信息
 */
@Dao
public interface UserDressInfoDao extends BaseDao<TUserDressInfo> {

    @Query("SELECT * FROM userDressInfo where userId = :userId and dressType = :dressType")
    List<TUserDressInfo> selectByUserIdAndDressType(long userId, int dressType);

    /**
     * 替换用户的装扮
     */
    default List<Long> updateByUserIdAndDressType(long userId, int dressType, List<TUserDressInfo> dressInfoList) {
        // Replacement is delete-then-insert: the user's existing rows of that type are removed
        // first, and an empty new list just clears them and returns no ids.
        final List<TUserDressInfo> deleteList = selectByUserIdAndDressType(userId, dressType);
        if (!deleteList.isEmpty()) {
            delete(deleteList);
        }
        if (dressInfoList.isEmpty()) {
            return new ArrayList<>();
        }
        return insert(dressInfoList);
    }
}
