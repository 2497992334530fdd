/*
 * Checked exception that carries an integer code alongside its message, read back through getCode.
 */
package com.evdarex.datacenter.http.exceptions;

public class ApiException extends Exception {
    private final int mCode;

    public ApiException(int code, String msg) {
        super(msg);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
