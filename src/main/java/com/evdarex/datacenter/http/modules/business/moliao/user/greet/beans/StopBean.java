/*
 * Empty response type for greet stop; it declares no fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

public class StopBean {

    /*
    no data
     */

}
