/*
 * Declares six logging calls that each take a tag and a message; only the second e overload also
 * takes a Throwable.
 */
package com.evdarex.centralhub.services;

/**
 * Log output by level, each with a tag and a message.
 */
public interface ILogger {

    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable error);
}
