/*
 * Class with no members; every instance is an empty object with no state.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class UpdateAccountBean {
}
