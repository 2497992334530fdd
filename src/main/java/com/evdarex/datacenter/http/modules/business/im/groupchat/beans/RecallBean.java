/*
 * Empty response type for group message recall, with no fields to read.
 */
package com.evdarex.datacenter.http.modules.business.im.groupchat.beans;

public class RecallBean {
}
