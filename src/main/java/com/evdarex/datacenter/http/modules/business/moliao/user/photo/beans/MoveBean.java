/*
 * Empty result type for the photo move request, wrapped in Optional by move.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

public class MoveBean
{
}
