/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class UpdatePasswordBean {
}
