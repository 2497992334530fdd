/*
 * An empty class used as the result type of the taskv2 reward call; it declares no fields or
 * methods.
 */
package com.evdarex.datacenter.http.modules.base.user.taskv2.beans;

public class RewardBean {
}
