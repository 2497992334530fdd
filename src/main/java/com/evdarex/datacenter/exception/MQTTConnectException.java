/*
 * CodeException subtype that adds no fields, so only its type sets it apart from its parent.
 */
package com.evdarex.datacenter.exception;

public class MQTTConnectException extends CodeException
{
    public MQTTConnectException(int code, String message)
    {
        super(code, message);
    }
}
