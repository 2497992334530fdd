package com.evdarex.datacenter.http.modules.business.im.groupmember.beans;

/**
 * Reply of /api/chat/group/nickNames. No field of it is read.
 */
public class NicknamesBean {
}
