/*
 * Checked exception that doDB throws when no database is open, carrying only a message.
 */
package com.evdarex.datacenter.db;

public class DatabaseException extends Exception {
    public DatabaseException(String message) {
        super(message);
    }
}
