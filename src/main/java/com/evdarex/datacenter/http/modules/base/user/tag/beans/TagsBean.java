package com.evdarex.datacenter.http.modules.base.user.tag.beans;

/**
 * Reply of /api/user/tag/tags. No field of it is read.
 */
public class TagsBean {
}
