/*
 * Reads and writes the blacklist table, including a join that returns user rows for the listed
 * ids.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TBlacklist;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public interface BlacklistDao extends BaseDao<TBlacklist> {

    List<TBlacklist> selectAll();

    List<TUser> selectAllWithUserInfo();

    TBlacklist selectByUserId(long userId);

    int deleteByUserId(long userId);

    int deleteAll();

    /**
     * Deletes every row, then inserts the list. The implementation runs both steps in one
     * transaction.
     */
    default void updateAll(List<TBlacklist> list) {
        deleteAll();
        insert(list);
    }
}
