/*
 * Integer codes for user-related fields (third-party login type, gender, ranking period and
 * dress-up item type), each group followed by its own marker annotation. The values in a group are
 * consecutive from 0, apart from DRESS_TYPE_UNKNOWN at -1.
 */
package com.evdarex.datacenter.http.modules.base.user;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constants {
    public static final int TRIPARTITE_TYPE_WE_CHAT = 0;
    public static final int TRIPARTITE_TYPE_QQ = 1;
    public static final int TRIPARTITE_TYPE_WEI_BO = 2;

    /**
     * SOURCE retention drops this annotation at compile time, and its body lists no values, so it
     * marks intent on an int without restricting it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TripartiteType {
    }

    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;
    /**
     * Unknown gender is its own code, 2, rather than a negative value like DRESS_TYPE_UNKNOWN.
     */
    public static final int GENDER_UNKNOWN = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
    }

    public static final int RANK_PERIOD_TYPE_DAY = 0;
    public static final int RANK_PERIOD_TYPE_WEEK = 1;
    public static final int RANK_PERIOD_TYPE_TOTAL = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface RankPeriodType {
    }

    /**
     * -1 lies outside the real dress types 0 to 6, so it can't collide with any of them.
     */
    public static final int DRESS_TYPE_UNKNOWN = -1;
    public static final int DRESS_TYPE_AVATAR_FRAME = 0;
    public static final int DRESS_TYPE_CAR = 1;
    public static final int DRESS_TYPE_BUBBLE = 2;
    public static final int DRESS_TYPE_TAIL_LIGHT = 3;
    public static final int DRESS_TYPE_PUBLIC_SCREEN = 4;
    public static final int DRESS_TYPE_ROOM_SEAT_PENDANT = 5;
    public static final int DRESS_TYPE_ROOM_SEAT_FACE_MASK = 6;

    @Retention(RetentionPolicy.SOURCE)
    public @interface DressType {
    }
}
