/*
 * Declares an empty class with no fields, usable only as a placeholder type.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

public class LikeBean {
}
