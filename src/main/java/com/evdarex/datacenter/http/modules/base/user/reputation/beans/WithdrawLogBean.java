package com.evdarex.datacenter.http.modules.base.user.reputation.beans;

/**
 * Reply of /api/user/reputation/withdraw_log. No field of it is read.
 */
public class WithdrawLogBean {
}
