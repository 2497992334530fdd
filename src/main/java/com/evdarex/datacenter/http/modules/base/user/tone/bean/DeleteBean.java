/*
 * Empty response type for tone delete, so callers only learn whether the request succeeded.
 */
package com.evdarex.datacenter.http.modules.base.user.tone.bean;

public class DeleteBean {
}
