/*
 * Extends BaseDao for TInteractive with unread counting, paged and full reads, the last row,
 * deletions and marking everything read.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TInteractive;

import java.util.List;

public interface InteractiveDao extends BaseDao<TInteractive> {
    int getUnreadCount();

    List<TInteractive> selectByPage(long lastRowId, int limit);

    List<TInteractive> selectAll();

    TInteractive selectLast();

    int deleteById(long id);

    int deleteAll();

    int markAllRead();
}
