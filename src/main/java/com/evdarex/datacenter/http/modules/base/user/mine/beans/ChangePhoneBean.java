/*
 * Declares nothing beyond the class itself; instances carry no fields or behaviour.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class ChangePhoneBean {
}
