/*
 * Declares an empty class with no fields or methods.
 */
package com.evdarex.logger;

public class Logger {
}
