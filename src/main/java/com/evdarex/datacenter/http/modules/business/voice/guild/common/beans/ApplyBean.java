/*
 * Empty class with no fields; the nested ApplyListBean.ApplyBean holds the application data.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

public class ApplyBean
{

}
