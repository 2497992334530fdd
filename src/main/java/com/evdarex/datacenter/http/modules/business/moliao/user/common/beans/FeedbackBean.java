/*
 * Empty response type for feedback; it declares no fields at all.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

public class FeedbackBean {


    /*
    no data
     */
}
