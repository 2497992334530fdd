/*
 * Holds a friendship-check response as an array of RelationShipBean pairs, each linking one user
 * id to a friend flag, so that several users can be checked in one result.
 */
package com.evdarex.datacenter.http.modules.base.user.friend.beans;

/**
 * 判断是否为好友的响应结果实体
 */
public class IsFriendsBean
{
    private RelationShipBean[] relationships;

    public void setRelationships(RelationShipBean[] relationships)
    {
        this.relationships = relationships;
    }

    public RelationShipBean[] getRelationships()
    {
        return relationships;
    }

    /**
     * Both fields keep their defaults of 0 and false until the setters are called.
     */
    public static class RelationShipBean
    {
        private long userId;
        private boolean isFriend;

        public void setUserId(long userId)
        {
            this.userId = userId;
        }

        public long getUserId()
        {
            return userId;
        }

        public void setIsFriend(boolean isFriend)
        {
            this.isFriend = isFriend;
        }

        public boolean getIsFriend()
        {
            return isFriend;
        }
    }
}
