/*
 * Empty response type for the feedback request, with no fields at all.
 */
package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class FeedbackBean {
}
