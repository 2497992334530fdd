/*
 * Empty reply type for Api.apply, so the returned Optional carries no fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

public class ApplyBean
{

}
