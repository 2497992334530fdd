package com.evdarex.datacenter.http.modules.base.user.friend.beans;

/**
 * 操作好友黑名单的请求结果实体
 */
public class OperateFriendBlacklistBean
{
}
