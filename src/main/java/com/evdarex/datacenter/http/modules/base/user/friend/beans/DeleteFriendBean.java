package com.evdarex.datacenter.http.modules.base.user.friend.beans;

/**
 * 删除好友的请求结果实体
 */
public class DeleteFriendBean
{
}
