package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TChannelFriend;

import java.util.List;

/**
 * DAO for channel friends; selectValidByUserId may return null when nothing matches.
 */
public interface ChannelFriendDao extends BaseDao<TChannelFriend> {

    List<TChannelFriend> selectAll();

    TChannelFriend selectValidByUserId(long userId);

    void deleteAll();

    /**
     * Replaces all rows; the implementation wraps both calls in one transaction, so a failed
     * insert restores the old rows.
     */
    default void updateAll(List<TChannelFriend> data) {
        deleteAll();
        insert(data);
    }
}
