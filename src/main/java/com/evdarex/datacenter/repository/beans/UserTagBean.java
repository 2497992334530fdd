package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;

/**
 * A tag of a user with its colour, as in the tag list.
 */
public class UserTagBean extends MoLiaoUserTagsBean.TagBean {
}
