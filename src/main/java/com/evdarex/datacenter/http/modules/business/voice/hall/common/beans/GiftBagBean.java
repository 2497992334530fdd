/*
 * Declares no fields, so a parsed response carries no data.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class GiftBagBean
{
}
