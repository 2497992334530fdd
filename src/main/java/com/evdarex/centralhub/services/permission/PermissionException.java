/*
 * Checked exception that carries a message and no cause.
 */
package com.evdarex.centralhub.services.permission;

public class PermissionException extends Exception {

    public PermissionException(String message) {
        super(message);
    }
}
