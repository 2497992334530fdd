/*
 * Empty response type for greet delete; it declares no fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

public class DeleteBean {

    /*
    no data
     */

}
