/*
 * Declares the Room DAO for conversation rows, adding a single-row lookup by conversationId to the
 * inherited operations.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TConversation;

@Dao
public interface ConversationDao extends BaseDao<TConversation>{
    @Query("SELECT * FROM conversation WHERE conversation.conversationId =(:conversationId)")
    TConversation selectById(String conversationId);
}
