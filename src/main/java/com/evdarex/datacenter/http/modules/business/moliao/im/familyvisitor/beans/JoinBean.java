/*
 * Declares an empty class with no fields or methods, so it holds no data.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans;

public class JoinBean {
}
