package com.evdarex.datacenter.http.modules.base.user.friend.beans;

/**
 * 发送加好友申请的响应结果实体
 */
public class SendFriendApplyBean
{
}
