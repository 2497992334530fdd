/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class InviteBean {
}
