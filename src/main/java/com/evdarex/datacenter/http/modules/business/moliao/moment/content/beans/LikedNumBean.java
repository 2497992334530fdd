package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

/**
 * Reply of /api/content/liked_num. No field of it is read.
 */
public class LikedNumBean {
}
