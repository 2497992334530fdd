/*
 * Response type with no fields, used only as oppositeSexRecommend's result.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans;

public class OppositeSexRecommendBean
{
}
