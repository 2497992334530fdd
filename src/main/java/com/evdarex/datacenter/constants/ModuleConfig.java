/*
 * Holds the module's name as a compile-time constant string.
 */
package com.evdarex.datacenter.constants;

public final class ModuleConfig {
    public static final String MODULE_NAME = "data_center";
}
