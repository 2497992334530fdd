/*
 * Field-less result type that registerAward returns inside an Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

public class RegisterAwardBean {
}
