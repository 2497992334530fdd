/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

public class MemberDeleteBean
{
}
