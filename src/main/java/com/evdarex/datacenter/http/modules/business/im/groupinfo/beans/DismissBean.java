/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import androidx.annotation.Keep;

@Keep
public class DismissBean {
}
