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
     * Replaces all rows; atomic only if the implementation wraps both calls in a transaction.
     */
    default void updateAll(List<TChannelFriend> data) {
        deleteAll();
        insert(data);
    }
}
