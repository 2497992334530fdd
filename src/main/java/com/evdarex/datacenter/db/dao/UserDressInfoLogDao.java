/*
 * Looks up the userDressInfoLog row for a user and dress type, and inserts a new one only when
 * none exists.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TUserDressInfoLog;

@Dao
public interface UserDressInfoLogDao extends BaseDao<TUserDressInfoLog> {

    @Query("SELECT * FROM userDressInfoLog WHERE userDressInfoLog.userId = :userId AND userDressInfoLog.dressType = :dressType")
    TUserDressInfoLog selectByUserIdAndDressType(long userId, int dressType);

    /**
     * When a row matches, returns that row's id and ignores the item's own id; otherwise returns
     * the rowid from insert.
     */
    default long insertIfNotExist(TUserDressInfoLog item) {
        TUserDressInfoLog tUserDressInfoLog = selectByUserIdAndDressType(item.getUserId(), item.getDressType());

        if (tUserDressInfoLog != null) {
            return tUserDressInfoLog.getId();

        }
        return insert(item);
    }


}
