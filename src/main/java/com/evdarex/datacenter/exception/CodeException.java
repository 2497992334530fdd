/*
 * Checked exception that pairs an int code with a message, so callers can branch on getCode.
 */
package com.evdarex.datacenter.exception;

public class CodeException extends Exception
{
    private int mCode;

    public CodeException(int code, String message)
    {
        super(message);
        mCode = code;
    }

    public int getCode()
    {
        return mCode;
    }
}
