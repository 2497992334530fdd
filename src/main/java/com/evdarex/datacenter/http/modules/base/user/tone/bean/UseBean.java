/*
 * Empty response type for the tone use call, with no fields to read.
 */
package com.evdarex.datacenter.http.modules.base.user.tone.bean;

public class UseBean {
}
