/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class TaskRewardBean
{
}
