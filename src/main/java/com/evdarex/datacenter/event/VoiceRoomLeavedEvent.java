/*
 * Event telling why the user left a voice room, as one of five int codes from 0 to 4. The
 * constructor stores the code once, and getCode returns it.
 */
package com.evdarex.datacenter.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class VoiceRoomLeavedEvent
{
    public static final int CODE_EXIT = 0;
    public static final int CODE_ROOM_SWITCH = 1;
    public static final int CODE_ROOM_CLOSED = 2;
    public static final int CODE_USER_LOGOUT = 3;
    public static final int CODE_KICKED = 4;

    /**
     * The annotation is kept only in source and names no allowed values, so any int passes the
     * constructor unchecked.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Code{}

    @Code
    private int mCode;

    public VoiceRoomLeavedEvent(@Code int code)
    {
        mCode = code;
    }

    @Code
    public int getCode()
    {
        return mCode;
    }
}
