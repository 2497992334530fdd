package com.evdarex.datacenter.http.modules.base.user.friend.beans;

/**
 * Reply of /api/user/relation/friends. No field of it is read.
 */
public class FriendsBean {
}
