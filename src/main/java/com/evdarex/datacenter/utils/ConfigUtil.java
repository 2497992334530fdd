/*
 * Holds a writable static package name that starts out empty.
 */
package com.evdarex.datacenter.utils;

public class ConfigUtil
{
    public static String PACKAGE_NAME = "";
}
