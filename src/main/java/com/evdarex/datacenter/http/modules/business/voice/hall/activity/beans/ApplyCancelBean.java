/*
 * Empty reply type for Api.applyCancel, so the result carries no fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

public class ApplyCancelBean
{
}
