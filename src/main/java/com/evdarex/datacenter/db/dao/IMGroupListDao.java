/*
 * Declares queries on the imgrouplist table of groupIds. The joined queries return the full
 * imgroup rows for those ids, and updateAll replaces the whole list in one transaction.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TIMGroupList;

import java.util.List;

@Dao
public interface IMGroupListDao extends BaseDao<TIMGroupList> {
    @Query("SELECT * FROM imgrouplist")
    List<TIMGroupList> selectAll();

    @Query("SELECT imgroup.* FROM imgroup JOIN imgrouplist ON imgroup.groupId = imgrouplist.groupId")
    List<TIMGroup> selectAllWithGroupInfo();

    /**
     * Substring match: searchName "ab" gives the pattern %ab%, so any group name containing ab
     * matches.
     */
    @Query("SELECT imgroup.* FROM imgroup JOIN imgrouplist ON imgroup.groupId = imgrouplist.groupId WHERE imgroup.groupName LIKE '%' || :searchName || '%'")
    List<TIMGroup> selectBySearchName(String searchName);

    @Query("DELETE FROM imgrouplist")
    void deleteAll();

    @Transaction
    default void updateAll(List<TIMGroupList> entityList){
        deleteAll();
        insert(entityList);
    }
}
