package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device identifier SDK: receives the identifiers of a supported device.
 */
public interface IIdentifierListener {
    void onSupport(boolean isSupported, IdSupplier supplier);
}
