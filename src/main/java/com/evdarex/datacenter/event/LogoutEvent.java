/*
 * Immutable event that pairs a reason code with an optional payload kept by BaseDataEvent.
 */
package com.evdarex.datacenter.event;

/**
 * Posted once when the session ends. code tells why: 0 the user logged out, 1 the token became
 * invalid (data may hold the punish info), 3 the login is forbidden (data is the ban's
 * LoginForbiddenException.Data); a module's forced logout passes the module's code.
 */
public class LogoutEvent extends BaseDataEvent<Object> {
    /**
     * Fixed at construction; readers branch on it to know what type the data holds.
     */
    private final int mCode;

    public LogoutEvent(int code, Object data) {
        super(data);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
