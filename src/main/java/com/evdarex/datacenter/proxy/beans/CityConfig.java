package com.evdarex.datacenter.proxy.beans;

/**
 * City configuration read from the bundled assets. No field of it is read.
 */
public class CityConfig {
}
