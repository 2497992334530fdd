/*
 * Declares an empty public class with no fields or methods, so it carries no data.
 */
package com.evdarex.datacenter.http.modules.business.im.groupmember.beans;

public class ModifyNicknameBean {
}
