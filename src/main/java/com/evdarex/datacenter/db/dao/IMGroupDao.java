/*
 * Declares Room queries on the imgroup table that fetch one group by groupId or by imId, or many
 * groups whose key is in a given list, alongside BaseDao's shared write methods.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.util.List;

@Dao
public interface IMGroupDao extends BaseDao<TIMGroup> {
    @Query("SELECT * FROM imgroup WHERE groupId = :groupId")
    TIMGroup selectByGroupId(long groupId);

    @Query("SELECT * FROM imgroup WHERE imId = :imId")
    TIMGroup selectByIMId(String imId);

    @Query("SELECT * FROM imgroup WHERE imgroup.groupId  IN(:groupIds) ")
    List<TIMGroup> selectByGroupIds(List<Long> groupIds);

    @Query("SELECT * FROM imgroup WHERE imgroup.imId  IN (:imIds)")
    List<TIMGroup> selectByIMIds(List<String> imIds);
}
