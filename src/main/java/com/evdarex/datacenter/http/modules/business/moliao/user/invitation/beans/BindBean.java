/*
 * Response type for binding an invitation code; it declares no fields at all.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

public class BindBean
{

}
