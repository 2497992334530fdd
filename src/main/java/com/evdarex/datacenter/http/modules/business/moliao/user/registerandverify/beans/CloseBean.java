/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify.beans;

public class CloseBean  {
}
