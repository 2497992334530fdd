/*
 * Sends a password string to BaseDataEvent; the getData override only delegates to super while
 * declaring a String return type.
 */
package com.evdarex.datacenter.event;

public class TeenPasswordChangedEvent extends BaseDataEvent<String> {
    public TeenPasswordChangedEvent(String password) {
        super(password);
    }

    @Override
    public String getData() {
        return super.getData();
    }
}
