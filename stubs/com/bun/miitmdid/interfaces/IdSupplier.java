package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device identifier SDK (not served): the identifiers of a supported device.
 */
public interface IdSupplier {
    String getOAID();
}
