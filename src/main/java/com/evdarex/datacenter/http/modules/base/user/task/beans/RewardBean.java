/*
 * An empty class used as the result type of the reward call; it declares no fields to hold data.
 */
package com.evdarex.datacenter.http.modules.base.user.task.beans;

public class RewardBean {
}
