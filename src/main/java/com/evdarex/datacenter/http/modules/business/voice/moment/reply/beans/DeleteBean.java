/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

public class DeleteBean {
}
