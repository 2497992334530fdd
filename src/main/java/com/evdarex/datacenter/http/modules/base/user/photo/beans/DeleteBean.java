package com.evdarex.datacenter.http.modules.base.user.photo.beans;

/**
 * Placeholder for an empty success response; it has no fields.
 */
public class DeleteBean {
    //STRING	空
}
