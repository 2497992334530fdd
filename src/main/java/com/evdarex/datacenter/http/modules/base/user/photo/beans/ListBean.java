package com.evdarex.datacenter.http.modules.base.user.photo.beans;

/**
 * Reply of /api/user/photo/list. No field of it is read.
 */
public class ListBean {
}
