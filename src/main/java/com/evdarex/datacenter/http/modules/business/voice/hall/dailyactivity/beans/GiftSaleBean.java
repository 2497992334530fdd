/*
 * Field-less result type for the gift sale request, wrapped in Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

public class GiftSaleBean {
}
