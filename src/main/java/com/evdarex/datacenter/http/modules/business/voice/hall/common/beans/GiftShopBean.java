/*
 * Has no fields, so any instance holds no response data.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class GiftShopBean
{
}
