/*
 * Empty response type for voice report, so only success or failure matters.
 */
package com.evdarex.datacenter.http.modules.base.user.voice.beans;

public class ReportBean {
}
