/*
 * Wraps an int code for a forced logout; no setter changes it.
 */
package com.evdarex.datacenter.event;

public class ModuleForceLogoutEvent {
    private int code;

    public ModuleForceLogoutEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
