/*
 * Empty result type for the photo sort request, wrapped in Optional by sort.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

public class SortBean
{
}
