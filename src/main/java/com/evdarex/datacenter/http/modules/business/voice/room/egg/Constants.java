/*
 * Defines the three hammer kinds as int constants 0, 1 and 2, with a marker annotation kept only
 * in source.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    /**
     * With SOURCE retention the annotation is dropped at compile time, and it has no members, so
     * it limits no values by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HammerType {}
    public static final int HAMMER_TYPE_GOLD = 0;   //金锤子
    public static final int HAMMER_TYPE_SILVER = 1; //银锤子
    public static final int HAMMER_TYPE_COPPER = 2; //铜锤子
}
