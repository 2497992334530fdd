/*
 * Declares an empty bean type with no fields or behavior of its own.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.common.beans;

@SuppressWarnings("unused")
public class AccostBean
{
}
